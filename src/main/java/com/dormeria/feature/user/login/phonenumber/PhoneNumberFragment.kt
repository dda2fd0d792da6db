/*
 * Runs the phone-number login screen. It builds a PhoneNumberViewModel from the app graph and
 * forwards number edits, send taps and policy-link taps to it. Each of its observable outputs is
 * mirrored onto the views or turned into a toast, a browser launch or navigation to
 * VerificationCodeFragment. The bindings hang on viewLifecycleOwner, so they follow this view
 * instance rather than the fragment, which can outlive its view.
 */
package com.dormeria.feature.user.login.phonenumber

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dormeria.AppGraph
import com.dormeria.BaseComponent
import com.dormeria.feature.user.afterTextChanged
import com.dormeria.feature.user.login.R
import com.dormeria.feature.user.showMessage
import com.dormeria.feature.user.viewModel
import com.dormeria.lib.navigator.navigator
import com.dormeria.textref.TextRef
import com.dormeria.ui.common.actions.DefaultRequestPhoneVerificationCodeAction
import com.dormeria.ui.screens.DrawerBehaviorOverride
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.openUrl
import com.dormeria.utils.extensions.visible

class PhoneNumberFragment : Fragment(R.layout.user_phone_number), DrawerBehaviorOverride {
    override val drawerLayoutEnabled = false

    private val viewModel by viewModel {
        val base = BaseComponent.getInstance()
        // Casting the shared component to AppGraph throws a ClassCastException if the instance
        // does not implement it.
        val environment = (base as AppGraph).environmentModule()
        PhoneNumberViewModel(
            environment.provideEnvironmentText(environment.provideEnvironment()),
            DefaultPhoneNumberActions(base.iokiService(), DefaultRequestPhoneVerificationCodeAction(base.iokiService())),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val number = view.findViewById<EditText>(R.id.phone_number)
        val usDataTransfer = view.findViewById<CheckBox>(R.id.us_data_transfer)
        val send = view.findViewById<View>(R.id.send_number)
        view.findViewById<TextView>(R.id.environment).run {
            // The environment label is read once and not bound, and an empty text hides the view
            // entirely.
            text = viewModel.environmentText.value
            visible(text.isNotEmpty())
        }
        // The reducer takes edits and sends only in Idle: a disabled field ignores restored text,
        // and a send locks at once.
        number.afterTextChanged { if (number.isEnabled) viewModel.onNumberChanged(it) }
        send.setOnClickListener {
            number.isEnabled = false
            send.isEnabled = false
            // A checked box sends APPROVED and an unchecked one sends NOT_ASKED, so no explicit
            // refusal value is ever sent.
            viewModel.onSendNumberClicked(if (usDataTransfer.isChecked) UsDataTransfer.APPROVED else UsDataTransfer.NOT_ASKED)
        }
        view.findViewById<View>(R.id.privacy_policy).setOnClickListener { viewModel.onPrivacyPolicyClicked() }
        view.findViewById<View>(R.id.terms_of_service).setOnClickListener { viewModel.onTermsOfServiceClicked() }

        val owner = viewLifecycleOwner
        owner.bind(viewModel.isProgressBarVisible) { view.findViewById<View>(R.id.progress).visible(it) }
        // The number field and the consent box follow one flag, so neither can change while the
        // view model keeps input disabled.
        owner.bind(viewModel.isNumberInputEnabled) {
            number.isEnabled = it
            usDataTransfer.isEnabled = it
        }
        owner.bind(viewModel.isSendNumberButtonEnabled) { send.isEnabled = it }
        owner.bind(viewModel.actionNavigateForward) { navigator.navigateTo(VerificationCodeFragment.newInstance(it)) }
        owner.bind(viewModel.actionError) { showMessage(it) }
        // An invalid number always shows this fixed string rather than any text coming from the
        // server.
        owner.bind(viewModel.actionInvalidNumber) { showMessage(TextRef.stringRes(R.string.login_invalid_number)) }
        owner.bind(viewModel.actionShowUrl) { requireContext().openUrl(it) }
    }

    companion object {
        fun newInstance() = PhoneNumberFragment()
    }
}
