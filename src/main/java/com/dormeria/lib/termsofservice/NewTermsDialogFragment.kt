/*
 * Shows a dialog with buttons for the terms of service, the privacy policy and accepting, each
 * wired to a view model from the app's factory. The view model drives the rest: it enables the
 * accept button, closes the dialog, opens links and reports errors as toasts.
 */
package com.dormeria.lib.termsofservice

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.dagger.component.AppComponent
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.openUrl
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Asks the user to accept the updated terms; it stays until they are accepted. */
class NewTermsDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps are ignored, so the only way out is the view model's
        // dismiss event.
        isCancelable = false
        val viewModel = ViewModelProvider(this, AppComponent.getInstance().viewModelFactory)[NewTermsViewModel::class.java]
        fun button(text: Int, onClick: () -> Unit) = Button(requireContext()).apply {
            setText(text)
            setOnClickListener { onClick() }
        }
        // Created before the dialog so its enabled state can be bound; it stays enabled until
        // acceptButtonEnabled emits.
        val accept = button(R.string.terms_accept, viewModel::acceptButtonClicked)
        bind(viewModel.acceptButtonEnabled) { accept.isEnabled = it }
        bind(viewModel.dismiss) { dismiss() }
        bind(viewModel.goToUrl) { requireContext().openUrl(it) }
        // Each error text is resolved against the context when it is shown.
        bind(viewModel.errors) { Toast.makeText(requireContext(), it.resolve(requireContext()), Toast.LENGTH_LONG).show() }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.terms_updated_title)
            .setMessage(R.string.terms_updated_message)
            .setView(LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(button(R.string.nav_item_terms_of_service, viewModel::tosClicked))
                addView(button(R.string.nav_item_privacy_policy, viewModel::privacyClicked))
                addView(accept)
            })
            .create()
    }

    companion object {
        const val TAG = "new_terms"
    }
}
