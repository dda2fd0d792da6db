/*
 * Tests sign-up for a user who is verified by phone but not yet registered. A Robolectric run
 * starts at onboarding, fills the registration form and ends at the tracking primer, then checks
 * what the backend stored. Direct calls to the registration reducer with SignUp show the order of
 * its checks. Field errors come first, then the age confirmation, then the terms. Only after these
 * does it start signing up, and it ignores SignUp while a sign-up is running.
 */
package com.dormeria.feature.user.registration

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dormeria.feature.user.changesBuilder
import com.dormeria.testing.BackendRule
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.main.click
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import de.halfbit.knot.Effect
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationFragmentTest {
    @get:Rule
    val rule = BackendRule(BackendRule.NEW_USER)

    @Test
    fun newUserSignsUpRetryingAStaleVersion() {
        val account = rule.state.account(BackendRule.NEW_USER)
        // The stored user is set to version 2 before launch; the final assertion expects version 3
        // after sign-up.
        account.user = account.user.copy(version = 2)
        val host = launchMain().get()
        host.waitForTop("OnboardingFragment").requireView().click("Get started")
        host.waitForTop("RegistrationFragment")
        val age = host.findViewById<CheckBox>(R.id.age_confirmation)
        // Filling starts only once the age label has been formatted with 16.
        waitUntil { age.text == host.getString(R.string.registration_age_confirmation, 16) }
        listOf(R.id.first_name to "Nina", R.id.last_name to "Neu", R.id.email to "nina@example.com")
            .forEach { (id, text) -> host.findViewById<EditText>(id).setText(text) }
        age.isChecked = true
        host.findViewById<CheckBox>(R.id.terms).isChecked = true
        host.findViewById<View>(R.id.sign_up).performClick()
        host.waitForTop("TrackingPrimerFragment")
        waitUntil { host.findViewById<TextView>(R.id.navigationHeaderUsersName).text == "Nina Neu" }
        // The backend's user must hold the entered first name and email, with the version raised
        // from 2 to 3.
        assertEquals(listOf("Nina", "nina@example.com", 3), account.user.run { listOf(firstName, email, version) })
    }

    @Test
    fun reducerChecksInOrder() {
        val reducer = RegistrationChangeReducer(changesBuilder(State()))
        fun assertReduces(state: State, expected: State, action: Action? = null) =
            assertEquals(Effect.WithAction(expected, action), reducer(state, Change.SignUp))
        // Builds the action expected for an error signal, from a string resource id and its format
        // arguments.
        fun error(id: Int, vararg args: Any) = Signal.Error(TextRef.stringRes(id, *args)).toAction()

        // valid has every field filled and both age and terms confirmed; each case below breaks
        // one part of it.
        val valid = State(false, true, null, null, 16, "Nina", "Neu", "nina@example.com", qualifyAge = true, terms = true)
        // A blank last name or a malformed email only turns on showValidationErrors, with no
        // action. This holds even when terms or age are unchecked too, so field checks run first.
        for (invalid in listOf(valid.copy(lastName = " ", terms = false), valid.copy(email = "nina@", qualifyAge = false))) {
            assertReduces(invalid, invalid.copy(showValidationErrors = true))
        }
        // With valid fields, an unconfirmed age yields the age error formatted with 16 and turns
        // showValidationErrors back off, before terms are looked at.
        val tooYoung = valid.copy(qualifyAge = false, terms = false, showValidationErrors = true)
        assertReduces(tooYoung, tooYoung.copy(showValidationErrors = false), error(R.string.profile_registration_age_confirmation_error, 16))
        // With age confirmed but terms unchecked, only the terms error is emitted and the state
        // stays the same.
        assertReduces(valid.copy(terms = false), valid.copy(terms = false), error(R.string.profile_registration_tos_error))
        // With no minimum age and the email field hidden, an empty email and an unchecked age both
        // pass. SignUp then sets signingUp and sends the request built from this state.
        val noAgeNoEmail = valid.copy(showEmail = false, email = "", minimumAge = null, qualifyAge = false)
        val signingUp = noAgeNoEmail.copy(signingUp = true)
        assertReduces(noAgeNoEmail, signingUp, Action.SignUp(noAgeNoEmail.createSignUp()))
        // While signingUp is set, another SignUp changes nothing and emits nothing.
        assertReduces(signingUp, signingUp)
    }
}
