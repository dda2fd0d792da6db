/*
 * Confirms the SMS code. The phone number comes from the fragment arguments and the code from the
 * input, and the confirm handler calls signIn directly with them, binding the reply to the view
 * lifecycle. On success the returned token is stored and the Splash workflow is started. Any other
 * result shows a generic error, except API errors flagged as intercepted.
 */
package com.dormeria.feature.user.login.phonenumber

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.dormeria.BaseComponent
import com.dormeria.api.models.ApiSignInRequest
import com.dormeria.api.service.Result
import com.dormeria.feature.user.login.R
import com.dormeria.feature.user.showMessage
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.navigator
import com.dormeria.textref.TextRef
import com.dormeria.ui.screens.DrawerBehaviorOverride
import com.dormeria.utils.binding.bind

/** The code sent by SMS; the backend answers it with the auth token. */
class VerificationCodeFragment : Fragment(R.layout.user_verification_code), DrawerBehaviorOverride {
    override val drawerLayoutEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val base = BaseComponent.getInstance()
        val code = view.findViewById<EditText>(R.id.verification_code)
        view.findViewById<View>(R.id.confirm_code).setOnClickListener { confirm ->
            confirm.isEnabled = false
            // The `!!` throws if the fragment was built without newInstance. The typed code is
            // trimmed, so " 1234 " is sent as "1234".
            val request = ApiSignInRequest(requireArguments().getString(PHONE_NUMBER)!!, code.text.toString().trim())
            viewLifecycleOwner.bind(base.iokiService().signIn(request).toObservable()) { result ->
                confirm.isEnabled = true
                if (result is Result.Success) {
                    // The token is stored before startWorkflow is called.
                    base.userAuthRepository().token = result.data.token
                    navigator.startWorkflow(Destination.Generic.Splash)
                } else if (!(result is Result.Error.Api && result.intercepted)) {
                    showMessage(TextRef.stringRes(R.string.common_error_generic))
                }
            }
        }
    }

    companion object {
        private const val PHONE_NUMBER = "phone_number"

        fun newInstance(phoneNumber: String) = VerificationCodeFragment().apply {
            arguments = Bundle().apply { putString(PHONE_NUMBER, phoneNumber) }
        }
    }
}
