/*
 * Shows the outcome of adding PayPal as a payment method, using a view model held by the fragment;
 * createAddPaypalPaymentMethodFragment returns a new instance.
 */
package com.dormeria.lib.paypal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment
import com.dormeria.utils.binding.bind

class AddPaypalPaymentMethodFragment : PaymentScreenFragment(R.string.payment_add_paypal) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this, AddPaypalPaymentMethodViewModelFactory).get(AddPaypalViewModel::class.java)
        viewLifecycleOwner.bind(viewModel.added) {
            // True shows the added message and false the cancelled one; when the view is created
            // again, the view model's cached stream replays the same result.
            text.setText(if (it) R.string.payment_paypal_added else R.string.payment_paypal_cancelled)
        }
    }
}

fun createAddPaypalPaymentMethodFragment(): Fragment = AddPaypalPaymentMethodFragment()
