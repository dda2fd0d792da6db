/*
 * Drives the app on Robolectric from a signed-out start through onboarding, phone sign-in, code
 * entry and product choice to ride creation. It then opens the drawer and writes a PNG of the
 * window. Every screen step waits for the named fragment to be on top and prints its texts. The
 * fake backend supplies the phone number and the verification code it issued.
 */
package com.dormeria

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import com.dormeria.testing.BackendRule
import com.dormeria.ui.screens.main.click
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.texts
import com.dormeria.ui.screens.main.waitForDialog
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import java.io.File
import kotlinx.android.synthetic.main.activity_main.drawerLayout
import kotlinx.android.synthetic.main.activity_main.navigationView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command (README). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    /**
     * No signed-in user, so the app starts at onboarding.
     */
    @get:Rule
    val rule = BackendRule(signedInUserId = null)

    @Test
    fun start() {
        val activity = launchMain().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Waits for the named fragment on top and prints its visible texts joined by " | ".
        fun screen(name: String) = activity.waitForTop(name).requireView().also { println("$name: " + texts(it).joinToString(" | ")) }
        // The seeded account's number, used both for typing and for looking up the code the
        // backend sent.
        val phone = rule.state.account(BackendRule.ERIKA).user.phoneNumber
        screen("OnboardingFragment").click("Get started")
        screen("PhoneNumberFragment").run {
            val number = findViewById<EditText>(R.id.phone_number)
            // The field is typed into only once it is enabled.
            waitUntil { number.isEnabled }
            number.setText(phone)
            click("Send code")
        }
        screen("VerificationCodeFragment").run {
            // The code the backend state recorded for this number.
            findViewById<EditText>(R.id.verification_code).setText(rule.state.verificationCodes[phone])
            click("Confirm")
        }
        screen("ProductPickerPrimerFragment").click("Choose")
        // Picks the first row of the product list dialog, found by its text.
        shadowOf((waitForDialog("Dormeria City") as AlertDialog).listView).performItemClick(0)
        screen("RideCreationFragment")
        // false opens without animation, so the drawer is laid out at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false)
        val logo = activity.navigationView.findViewById<ImageView>(R.id.productLogo)
        // The account name and the product logo arrive asynchronously; waiting for both keeps the
        // screenshot complete.
        waitUntil { "Erika Mustermann" in texts(activity.navigationView) && logo.drawable != null }
        println("Drawer: " + texts(activity.navigationView).joinToString(" | "))
        val root = activity.window.decorView
        // Sized to the decor view, so the whole window is captured.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates the folders.
        val file = File("target/screenshots/main_activity.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value has no effect; use closes the stream.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
