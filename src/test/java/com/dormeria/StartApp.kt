package com.dormeria

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import androidx.core.view.GravityCompat
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.texts
import com.dormeria.ui.screens.main.top
import com.dormeria.ui.screens.main.waitUntil
import com.dormeria.ui.screens.splash.SplashFragment
import java.io.File
import kotlinx.android.synthetic.main.activity_main.drawerLayout
import kotlinx.android.synthetic.main.activity_main.navigationView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command (README). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule
    val rule = BackendRule()

    @Test
    fun start() {
        returningUser()
        val activity = launchMain().get()
        waitUntil { activity.top.let { it != null && it !is SplashFragment } }
        activity.drawerLayout.openDrawer(GravityCompat.START, false)
        val logo = activity.navigationView.findViewById<ImageView>(R.id.productLogo)
        waitUntil { "Erika Mustermann" in texts(activity.navigationView) && logo.drawable != null }
        val root = activity.window.decorView
        println("${activity.top?.javaClass?.simpleName} with the drawer open:\n" + texts(root).joinToString("\n"))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/main_activity.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
