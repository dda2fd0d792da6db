package com.dormeria.ui.screens.payment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.api.service.Result
import com.dormeria.api.service.message
import com.dormeria.domain.payment.actions.RemovePaymentMethodAction
import com.dormeria.domain.payment.actions.StreamPaymentMethodsAction
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.lib.navigator.navigator
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A payment screen: a toolbar with [title], a line of text ([description] at first) and the
 * screen's buttons below it.
 */
open class PaymentScreenFragment(
    @StringRes private val title: Int,
    @StringRes private val description: Int = 0,
) : Fragment(R.layout.payment_screen) {
    protected val text: TextView get() = requireView().findViewById(R.id.paymentText)
    protected val content: LinearLayout get() = requireView().findViewById(R.id.paymentContent)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<MaterialToolbar>(R.id.paymentToolbar).setTitle(title)
        if (description != 0) text.setText(description)
    }

    protected fun addButton(label: CharSequence, onClick: () -> Unit) =
        content.addView(MaterialButton(requireContext()).also {
            it.text = label
            it.setOnClickListener { onClick() }
        })

    protected fun navigateTo(fragment: Fragment) = navigator.navigateTo(fragment)
}

/**
 * The user's payment methods of one kind, live from the backend, each with a button that removes
 * it, and a button that opens the screen that adds one.
 */
abstract class PaymentMethodListFragment(@StringRes title: Int) : PaymentScreenFragment(title) {
    private val disposables = CompositeDisposable()

    protected abstract val streamPaymentMethodsAction: StreamPaymentMethodsAction

    protected abstract val removePaymentMethodAction: RemovePaymentMethodAction

    /** The id and text of [paymentMethod] when it is of this list's kind, else null. */
    protected abstract fun describe(paymentMethod: PaymentMethod): Pair<String, String>?

    /** The screen that adds one; [logPayUrl] is the provider's LogPay form, null where it takes Stripe. */
    protected abstract fun createAddFragment(logPayUrl: String?): Fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables.add(streamPaymentMethodsAction().observeOn(AndroidSchedulers.mainThread()).subscribe(::show))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun show(result: Result<List<PaymentMethod>>) {
        content.removeAllViews()
        if (result is Result.Error) return showError(result)
        val paymentMethods = (result as Result.Success).data.mapNotNull(::describe)
        text.text = if (paymentMethods.isEmpty()) getString(R.string.payment_none) else null
        paymentMethods.forEach { (id, name) ->
            addButton(getString(R.string.payment_remove, name)) {
                disposables.add(removePaymentMethodAction(id).observeOn(AndroidSchedulers.mainThread()).subscribe { removal ->
                    if (removal is Result.Error) showError(removal)
                })
            }
        }
        addButton(getString(R.string.payment_add)) {
            disposables.add(BaseComponent.getInstance().bootstrapRepository().getBootstrap().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigateTo(createAddFragment(it.provider.features.logPayUrl)) }, { text.setText(R.string.common_error_generic) }))
        }
    }

    private fun showError(error: Result.Error) {
        error.message?.let { text.text = it.resolve(requireContext()) }
    }
}
