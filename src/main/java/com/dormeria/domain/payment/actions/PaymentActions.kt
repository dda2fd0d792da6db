/*
 * Defines the payment-method use cases, their defaults over IokiService, and a static component
 * that hands them out. The backend's payment methods are turned into domain ones, and unsupported
 * kinds are dropped. DefaultPaymentMethodsActions implements both streaming and removal, sharing
 * one subject. A successful delete pushes into that subject, which makes the stream fetch the list
 * again. A removal therefore only refreshes streams obtained from the same instance.
 */
package com.dormeria.domain.payment.actions

import com.dormeria.api.models.ApiPaymentMethod
import com.dormeria.api.models.ApiPaymentMethodType
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.domain.payment.actions.util.priority
import com.dormeria.domain.payment.models.PaymentMethod
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/** The kinds of payment method the provider accepts. */
interface GetPaymentMethodTypesAction {
    operator fun invoke(): Single<Result<List<ApiPaymentMethodType>>>
}

/** The user's payment methods (those of unknown kinds left out). */
interface GetPaymentMethodsAction {
    operator fun invoke(): Single<Result<List<PaymentMethod>>>
}

/** The method to pay with by default: the one of best priority; null for none. */
interface FindPreferredPaymentMethodAction {
    operator fun invoke(paymentMethods: List<PaymentMethod>): PaymentMethod?
}

/** The user's payment methods, and again after each removal. */
interface StreamPaymentMethodsAction {
    operator fun invoke(): Observable<Result<List<PaymentMethod>>>
}

interface RemovePaymentMethodAction {
    operator fun invoke(paymentMethodId: String): Single<Result<Unit>>
}

class DefaultGetPaymentMethodTypesAction(private val iokiService: IokiService) : GetPaymentMethodTypesAction {
    /**
     * Passes the service call through unchanged.
     */
    override fun invoke() = iokiService.getPaymentMethodTypes()
}

class DefaultGetPaymentMethodsAction(private val iokiService: IokiService) : GetPaymentMethodsAction {
    /**
     * Only a Success payload is converted; Result.map hands any error back untouched.
     */
    override fun invoke(): Single<Result<List<PaymentMethod>>> =
        iokiService.getPaymentMethods().map { result -> result.map { it.mapNotNull(ApiPaymentMethod::toPaymentMethod) } }
}

class DefaultFindPreferredPaymentMethodAction : FindPreferredPaymentMethodAction {
    /**
     * The lowest priority value wins. Among equal values the first in the list is kept, and an
     * empty list gives null.
     */
    override fun invoke(paymentMethods: List<PaymentMethod>) = paymentMethods.minByOrNull { it.priority }
}

/**
 * Streams the payment methods and removes them; a removal makes the stream read them again.
 */
class DefaultPaymentMethodsActions(
    private val iokiService: IokiService,
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
) : StreamPaymentMethodsAction, RemovePaymentMethodAction {
    /**
     * Serialized because removals signal from whichever thread each delete finishes on.
     */
    private val removed = PublishSubject.create<Unit>().toSerialized()

    /**
     * startWith triggers one load as soon as the stream is subscribed. switchMapSingle drops a
     * load still running when a newer removal arrives, so only the latest list is emitted.
     */
    override fun invoke(): Observable<Result<List<PaymentMethod>>> =
        removed.startWith(Unit).switchMapSingle { getPaymentMethodsAction() }

    /**
     * Only a Success reloads the list; a failed delete leaves the stream as it was.
     */
    override fun invoke(paymentMethodId: String): Single<Result<Unit>> =
        iokiService.deletePaymentMethod(paymentMethodId).doOnSuccess { if (it is Result.Success) removed.onNext(Unit) }
}

/**
 * Cash and service credits carry no id. A missing brand, last digits or email becomes an empty
 * string.
 */
private fun ApiPaymentMethod.toPaymentMethod(): PaymentMethod? = when (type) {
    ApiPaymentMethodType.CARD -> PaymentMethod.Card(id, brand.orEmpty(), lastDigits.orEmpty())
    ApiPaymentMethodType.SEPA_DEBIT -> PaymentMethod.SepaDebit(id, lastDigits.orEmpty())
    ApiPaymentMethodType.PAYPAL -> PaymentMethod.Paypal(id, email.orEmpty())
    ApiPaymentMethodType.CASH -> PaymentMethod.Cash
    ApiPaymentMethodType.SERVICE_CREDITS -> PaymentMethod.ServiceCredits
    // Returning null lets mapNotNull leave the method out.
    ApiPaymentMethodType.UNSUPPORTED -> null
}

/**
 * The payment actions several screens share.
 */
interface PaymentActionsComponent {
    fun getPaymentMethodTypesAction(): GetPaymentMethodTypesAction

    fun getPaymentMethodsAction(): GetPaymentMethodsAction

    fun findPreferredPaymentMethodAction(): FindPreferredPaymentMethodAction

    fun streamPaymentMethodsAction(): StreamPaymentMethodsAction

    fun removePaymentMethodAction(): RemovePaymentMethodAction

    companion object {
        /**
         * The getter is renamed so it doesn't clash with getInstance(). The instance must be
         * assigned before its first use, or lateinit throws.
         */
        @get:JvmName("instanceProperty")
        lateinit var instance: PaymentActionsComponent

        fun getInstance(): PaymentActionsComponent = instance
    }
}
