/*
 * Formats an amount of money as currency text in the injected locale, and the Binder makes Dagger
 * supply DefaultFormatMoneyAction wherever FormatMoneyAction is injected.
 */
package com.dormeria.domain.payment.actions

import com.dormeria.domain.payment.models.Money
import dagger.Binds
import dagger.Module
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.inject.Inject

interface FormatMoneyAction {
    /**
     * [money] in the user's currency format; an estimate is marked with "≈".
     */
    operator fun invoke(money: Money, isEstimate: Boolean): CharSequence

    @Module
    interface Binder {
        @Binds
        fun bind(implementation: DefaultFormatMoneyAction): FormatMoneyAction
    }
}

class DefaultFormatMoneyAction @Inject constructor(private val locale: Locale) : FormatMoneyAction {
    override fun invoke(money: Money, isEstimate: Boolean): CharSequence {
        // Currency.getInstance throws IllegalArgumentException for a code it doesn't know.
        val currency = Currency.getInstance(money.currency)
        val format = NumberFormat.getCurrencyInstance(locale).also { it.currency = currency }
        // The currency's fraction digits become the scale: 1250 in EUR (2 digits) gives 12.50,
        // which the locale then formats.
        val text = format.format(BigDecimal.valueOf(money.value.toLong(), currency.defaultFractionDigits))
        return if (isEstimate) "≈ $text" else text
    }
}
