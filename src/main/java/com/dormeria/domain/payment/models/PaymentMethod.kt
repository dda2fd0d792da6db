package com.dormeria.domain.payment.models

/**
 * A way the user pays. Only cards, SEPA mandates and PayPal accounts are the user's own (with an id).
 */
sealed class PaymentMethod {
    data class Card(val id: String, val brand: String, val lastDigits: String) : PaymentMethod()

    data class SepaDebit(val id: String, val lastDigits: String) : PaymentMethod()

    data class Paypal(val id: String, val email: String) : PaymentMethod()

    object Cash : PaymentMethod()

    object ServiceCredits : PaymentMethod()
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
