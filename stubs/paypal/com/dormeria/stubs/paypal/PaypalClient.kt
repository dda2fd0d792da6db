// Stands in for the PayPal/Braintree SDK, a payment service that cannot be had here: the flow in
// which the user approves PayPal as a payment method. It never gets that approval: every flow ends
// as cancelled by the user, so no payment method is ever added.
package com.dormeria.stubs.paypal

import io.reactivex.Single
import javax.inject.Inject

class PaypalClient @Inject constructor() {
    /** True when the user approved PayPal and it was added, false when the user cancelled. */
    fun addPaymentMethod(): Single<Boolean> = Single.just(false)
}
