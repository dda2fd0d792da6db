package com.dormeria.ui.screens.ride.status

import android.content.res.Resources
import com.dormeria.domain.payment.actions.FormatMoneyAction
import com.dormeria.domain.payment.models.PaymentMethod
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.formatters.time.TimeRangeFormatter
import java.time.Instant

/**
 * A value with the moment it was taken at and what the status delegates need to turn it into text.
 */
class Mappable<T>(
    val value: T,
    val now: Instant,
    val resources: Resources,
    val timeFormatter: TimeFormatter,
    val timeRangeFormatter: TimeRangeFormatter,
    val addressFormatter: AddressFormatter,
    val formatMoneyAction: FormatMoneyAction?,
    val formatPaymentMethodAction: ((PaymentMethod) -> CharSequence)?,
)
