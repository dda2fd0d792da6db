package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.drawerlayout.widget.DrawerLayout
import com.dormeria.R
import com.dormeria.ui.widgets.DrawerNavigationView

// The views of R.layout.activity_main that MainActivity reads, as the synthetic-views plugin named them.

val Activity.drawerLayout: DrawerLayout
    get() = findViewById(R.id.drawerLayout)

val Activity.navigationView: DrawerNavigationView
    get() = findViewById(R.id.navigationView)
