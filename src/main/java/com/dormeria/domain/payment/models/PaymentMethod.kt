package com.dormeria.domain.payment.models

import com.dormeria.api.models.ApiPaymentMethodType

/**
 * A way the user pays, of [type]. Only cards, SEPA mandates and PayPal accounts are the user's own (with an id).
 */
sealed class PaymentMethod(val type: ApiPaymentMethodType) {
    data class Card(val id: String, val brand: String, val lastDigits: String) : PaymentMethod(ApiPaymentMethodType.CARD)

    data class SepaDebit(val id: String, val lastDigits: String) : PaymentMethod(ApiPaymentMethodType.SEPA_DEBIT)

    data class Paypal(val id: String, val email: String) : PaymentMethod(ApiPaymentMethodType.PAYPAL)

    object Cash : PaymentMethod(ApiPaymentMethodType.CASH)

    object ServiceCredits : PaymentMethod(ApiPaymentMethodType.SERVICE_CREDITS)
}

/**
 * An amount of money: [value] in the currency's minor unit (cents), [currency] an ISO 4217 code.
 */
data class Money(
    val value: Int,
    val currency: String,
) {
    val isZero: Boolean get() = value == 0
}
