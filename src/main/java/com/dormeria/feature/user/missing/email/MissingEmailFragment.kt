/*
 * Asks for a missing e-mail address and saves it to the profile. The EditText is inserted into the
 * LinearLayout that PlainFragment builds. On confirm, save fetches the current user and sends the
 * profile back through signUp with the typed address. goOn runs only on success; otherwise a
 * generic error toast is shown. Both API Singles are awaited inside lifecycleScope.
 */
package com.dormeria.feature.user.missing.email

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.models.ApiSignUpRequest
import com.dormeria.api.service.Result
import com.dormeria.feature.user.showMessage
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.PlainFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

/** Asks for the e-mail address the provider requires and adds it to the user's profile. */
class MissingEmailFragment : PlainFragment(R.string.missing_email_title, drawerLayoutEnabled = false) {
    private lateinit var emailInput: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        (super.onCreateView(inflater, container, savedInstanceState) as LinearLayout).apply {
            emailInput = EditText(context).apply {
                setHint(R.string.missing_email_hint)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            // Index 1 places the field after the layout's first child. addView throws if the
            // layout has no children at that point.
            addView(emailInput, 1)
        }

    override fun buttons() = listOf(R.string.common_confirm to ::save)

    private fun save() {
        val iokiService = BaseComponent.getInstance().iokiService()
        lifecycleScope.launch {
            // Any non-Success result from getUser makes the request null, which leads to the error
            // branch below.
            val request = (iokiService.getUser().await() as? Result.Success)?.data?.run {
                // Names and the terms flag are copied from the fetched user, and the e-mail is
                // sent untrimmed. A null marketingConsent counts as false, and the fetched version
                // is passed along with the request.
                ApiSignUpRequest(firstName.orEmpty(), lastName.orEmpty(), emailInput.text.toString(), marketingConsent == true, false, termsAccepted, false, version)
            }
            if (request != null && iokiService.signUp(request).await() is Result.Success) goOn() else showMessage(TextRef.stringRes(R.string.common_error_generic))
        }
    }
}

/**
 * Exposes the screen typed as a plain Fragment.
 */
fun createMissingEmailFragment(): Fragment = MissingEmailFragment()
