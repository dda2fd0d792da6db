/*
 * Tests the phone number login screen in two ways. An end-to-end Robolectric run uses the backend
 * rule's server: it checks the terms link, rejects an invalid number twice, then goes through the
 * SMS code to registration. Direct calls to the change reducer check the state and optional action
 * that each change yields. Backend answers arrive asynchronously, so the UI test polls with
 * waitUntil instead of asserting at once.
 */
package com.dormeria.feature.user.login.phonenumber

import android.view.View
import android.widget.EditText
import com.dormeria.BaseComponent
import com.dormeria.feature.user.changesBuilder
import com.dormeria.feature.user.login.R
import com.dormeria.testing.BackendRule
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.main.launchMain
import com.dormeria.ui.screens.main.returningUser
import com.dormeria.ui.screens.main.waitForTop
import com.dormeria.ui.screens.main.waitUntil
import de.halfbit.knot.Effect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneNumberFragmentTest {
    @get:Rule
    val rule = BackendRule(signedInUserId = null)

    @Test
    fun newUserSignsInWithTheCodeSentBySms() {
        returningUser()
        val activity = launchMain().get()
        activity.waitForTop("PhoneNumberFragment")
        val number = activity.findViewById<EditText>(R.id.phone_number)
        val send = activity.findViewById<View>(R.id.send_number)
        waitUntil { number.isEnabled }
        // nextStartedActivity takes the intent off Robolectric's queue, so the second pass has to
        // see a fresh start of the terms URL rather than the first one.
        repeat(2) {
            activity.findViewById<View>(R.id.terms_of_service).performClick()
            waitUntil { shadowOf(activity.application).nextStartedActivity?.dataString == rule.state.clientInfo.termsOfServiceUrl }
        }

        // This padded number ends in the invalid-number toast each time it is sent.
        number.setText(" 12 ")
        for (shown in 1..2) {
            // Holding the state's lock keeps the request unanswered, so the progress view and the
            // disabled field can be checked before any reply lands.
            synchronized(rule.state) { // the stand-in answers after it
                send.performClick()
                waitUntil { activity.findViewById<View>(R.id.progress).isShown }
                assertFalse(number.isEnabled)
            }
            // shown is the running toast count, so the second send must raise a second toast
            // rather than pass on the first one.
            waitUntil { ShadowToast.shownToastCount() == shown }
            assertEquals(activity.getString(R.string.login_invalid_number), ShadowToast.getTextOfLatestToast())
        }

        number.setText("0151 23456789")
        send.performClick()
        activity.waitForTop("VerificationCodeFragment")
        // The code is looked up under the normalized number: the typed 0151 23456789 is stored as
        // +4915123456789.
        activity.findViewById<EditText>(R.id.verification_code).setText(rule.state.verificationCodes["+4915123456789"])
        activity.findViewById<View>(R.id.confirm_code).performClick()
        activity.waitForTop("RegistrationFragment")
        val account = rule.state.accounts.single { it.user.phoneNumber == "+4915123456789" }
        // The app must now hold the very token the backend issued to the newly created account.
        assertEquals(account.token, BaseComponent.getInstance().userAuthRepository().token)
    }

    @Test
    fun reducerBranches() {
        // The reducer gets a builder taken from an already disposed knot and is then called
        // directly as a function of state and change.
        val reducer = ChangeReducer(changesBuilder(State.Initial))
        val idle = State.Idle("+49 1", "privacy", null)
        val sending = State.SendingNumber("+49 1", "privacy", null)
        val error = TextRef.string("error")
        // Wraps the expected state together with an action that dispatches the signal; when no
        // signal is passed, the expected action is null.
        fun assertReduces(state: State, change: Change, expected: State, signal: Signal? = null) =
            assertEquals(Effect.WithAction(expected, signal?.let { Action.DispatchSignal(it) }), reducer(state, change))

        assertReduces(State.Initial, Change.InitialLoading.Success("privacy", "terms"), State.Idle("", "privacy", "terms"))
        assertReduces(State.Initial, Change.InitialLoading.Failure, State.Idle("", null, null))
        // Updating the number trims it, so " +49 2 " becomes "+49 2" and the other fields stay as
        // they were.
        assertReduces(idle, Change.UpdateNumber(" +49 2 "), idle.copy(number = "+49 2"))
        val sendNumber = Action.SendNumber("+49 1", UsDataTransfer.APPROVED)
        // Sending yields an action rather than a signal, carrying the current number and the
        // data-transfer choice, so this case is checked directly.
        assertEquals(Effect.WithAction(sending, sendNumber), reducer(idle, Change.SendNumber(UsDataTransfer.APPROVED)))
        // Every send outcome returns to idle; success navigates with the number that the change
        // carries, here +491.
        assertReduces(sending, Change.SendNumber.Success("+491"), idle, Signal.NavigateForward("+491"))
        assertReduces(sending, Change.SendNumber.Invalid, idle, Signal.InvalidNumber)
        assertReduces(sending, Change.SendNumber.Error(error), idle, Signal.Error(error))
        // An error without a text goes back to idle and emits no action.
        assertReduces(sending, Change.SendNumber.Error(), idle)
        assertReduces(sending, Change.ShowPrivacyPolicy, sending, Signal.ShowUrl("privacy"))
        // idle was built with a null terms URL, so ShowTermsOfService keeps the state and yields
        // no action.
        assertReduces(idle, Change.ShowTermsOfService, idle)
    }
}
