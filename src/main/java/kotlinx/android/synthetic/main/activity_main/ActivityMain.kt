/*
 * Typed getters for the main layout's drawer and navigation view; each read searches the
 * activity's views again, and nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.drawerlayout.widget.DrawerLayout
import com.dormeria.R
import com.dormeria.ui.widgets.DrawerNavigationView

val Activity.drawerLayout: DrawerLayout
    get() = findViewById(R.id.drawerLayout)

val Activity.navigationView: DrawerNavigationView
    get() = findViewById(R.id.navigationView)
