/*
 * Maps each payment method kind to a fixed rank, from 0 for cards up to 4 for service credits.
 */
package com.dormeria.domain.payment.actions.util

import com.dormeria.domain.payment.models.PaymentMethod

val PaymentMethod.priority: Int
    get() = when (this) {
        is PaymentMethod.Card -> 0
        is PaymentMethod.SepaDebit -> 1
        is PaymentMethod.Paypal -> 2
        PaymentMethod.Cash -> 3
        PaymentMethod.ServiceCredits -> 4
    }
