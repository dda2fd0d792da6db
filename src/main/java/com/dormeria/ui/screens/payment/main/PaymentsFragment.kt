/*
 * The payment overview, built on the shared payment layout. super.onViewCreated sets the toolbar
 * title, then three buttons go into the content area in order: credit cards, SEPA and PayPal. Each
 * tap pushes a new instance of the matching list screen through the navigator.
 */
package com.dormeria.ui.screens.payment.main

import android.os.Bundle
import android.view.View
import com.dormeria.R
import com.dormeria.ui.screens.payment.PaymentScreenFragment
import com.dormeria.ui.screens.payment.cards.CreditCardListFragment
import com.dormeria.ui.screens.payment.paypal.createPaypalListFragment
import com.dormeria.ui.screens.payment.sepas.SepaListFragment

/** The payment overview: leads to the lists of credit cards, SEPA accounts and PayPal accounts. */
class PaymentsFragment : PaymentScreenFragment(R.string.payment_title) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addButton(getString(R.string.payment_credit_cards)) { navigateTo(CreditCardListFragment.newInstance()) }
        addButton(getString(R.string.payment_sepa)) { navigateTo(SepaListFragment.newInstance()) }
        addButton(getString(R.string.payment_paypal)) { navigateTo(createPaypalListFragment()) }
    }

    companion object {
        fun newInstance() = PaymentsFragment()
    }
}
