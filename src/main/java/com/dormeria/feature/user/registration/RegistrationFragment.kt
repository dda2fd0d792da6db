/*
 * Runs the registration form. Every text edit, checkbox toggle and link or sign-up tap becomes a
 * Change for the knot in RegistrationViewModel. Each emitted State is rendered back onto the
 * views, including visibility, age text and field errors. One-off Signals show an error, open a
 * URL, or start the Splash workflow once sign-up is complete. The view does no validation itself:
 * errors are read from the State extension properties.
 */
package com.dormeria.feature.user.registration

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.dormeria.BaseComponent
import com.dormeria.feature.user.afterTextChanged
import com.dormeria.feature.user.registration.actions.DefaultGetInitialRegistrationDataAction
import com.dormeria.feature.user.registration.actions.DefaultSignUpAction
import com.dormeria.feature.user.showMessage
import com.dormeria.feature.user.viewModel
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.dormeria.ui.screens.DrawerBehaviorOverride
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.openUrl
import com.dormeria.utils.extensions.visible

class RegistrationFragment : Fragment(R.layout.user_registration), DrawerBehaviorOverride {
    override val drawerLayoutEnabled = false

    private val viewModel by viewModel {
        val base = BaseComponent.getInstance()
        RegistrationViewModel(
            DefaultGetInitialRegistrationDataAction(base.bootstrapRepository()),
            DefaultSignUpAction(base.iokiService()),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each view id is paired with the constructor of its Change. The destructuring below
        // depends on the list order: first name, last name, e-mail.
        val texts = listOf(R.id.first_name to Change::FirstName, R.id.last_name to Change::LastName, R.id.email to Change::Email)
        val (firstName, lastName, email) = texts.map { (id, change) ->
            view.findViewById<EditText>(id).apply { afterTextChanged { viewModel.onChange(change(it)) } }
        }
        val checks = listOf(
            R.id.newsletter to Change::Newsletter,
            R.id.receipts to Change::Receipts,
            R.id.age_confirmation to Change::MinimumAgeConfirmation,
            R.id.terms to Change::Terms,
        )
        // Only receipts and age confirmation are updated from state. The newsletter box, first in
        // the list, is skipped with `_`, and terms, fourth, is left out of the destructuring.
        val (_, receipts, ageConfirmation) = checks.map { (id, change) ->
            view.findViewById<CheckBox>(id).apply { setOnCheckedChangeListener { _, checked -> viewModel.onChange(change(checked)) } }
        }
        view.findViewById<View>(R.id.terms_of_service).setOnClickListener { viewModel.onChange(Change.ShowUrl(UrlType.TermsOfService)) }
        view.findViewById<View>(R.id.privacy_policy).setOnClickListener { viewModel.onChange(Change.ShowUrl(UrlType.PrivacyPolicy)) }
        val signUp = view.findViewById<View>(R.id.sign_up)
        signUp.setOnClickListener { viewModel.onChange(Change.SignUp) }

        viewLifecycleOwner.bind(viewModel.state) { state ->
            email.visible(state.showEmail)
            receipts.visible(state.showEmail)
            // setChecked calls the listener only when the value differs. In that case it sends a
            // Receipts change holding the same value back into the knot.
            receipts.isChecked = state.receipts
            ageConfirmation.visible(state.minimumAge != null)
            // The age is formatted into the label, so a minimumAge of 16 puts 16 into the string.
            state.minimumAge?.let { ageConfirmation.text = getString(R.string.registration_age_confirmation, it) }
            // The message is null unless showValidationErrors is set, so all field errors stay
            // cleared until then. Each field then gets the message only if it is invalid.
            val invalid = getString(R.string.registration_field_invalid).takeIf { state.showValidationErrors }
            firstName.error = invalid?.takeIf { state.firstName.isBlank() }
            lastName.error = invalid?.takeIf { state.lastName.isBlank() }
            // emailFieldIsValid is true whenever the e-mail field is hidden, so a hidden field
            // never shows an error.
            email.error = invalid?.takeIf { !state.emailFieldIsValid }
            // Only the initial data fetch disables the button. An invalid form can still send
            // SignUp.
            signUp.isEnabled = !state.isFetchingInitialData
        }
        // signals is a PublishSubject, so signals emitted while no view is bound are not replayed.
        viewLifecycleOwner.bind(viewModel.signals) { signal ->
            when (signal) {
                is Signal.Error -> showMessage(signal.message)
                Signal.SignUpComplete -> navigator.startWorkflow(Destination.Generic.Splash)
                is Signal.ShowUrl -> requireContext().openUrl(signal.url)
            }
        }
    }

    companion object {
        fun newInstance() = RegistrationFragment()
    }
}
