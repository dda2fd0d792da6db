/*
 * Turns an instant into locale-styled time or date text in a given zone. A range becomes its two
 * ends as times, joined by an en dash.
 */
package com.dormeria.ui.formatters.time

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject

interface TimeFormatter {
    fun format(instant: Instant, timezone: ZoneId, style: Style): CharSequence

    enum class Style {
        /** The time of day, "14:05". */
        TIME,

        /** The date in short, "05.03.24". */
        DATE_SHORT,
    }
}

interface TimeRangeFormatter {
    fun format(range: ClosedRange<Instant>, timezone: ZoneId): CharSequence
}

/**
 * Formats in [locale]'s way.
 */
class DefaultTimeFormatter @Inject constructor(private val locale: Locale) : TimeFormatter, TimeRangeFormatter {
    override fun format(instant: Instant, timezone: ZoneId, style: TimeFormatter.Style): CharSequence {
        val formatter = when (style) {
            // The SHORT style's exact pattern, such as a 24- or 12-hour clock, comes from locale.
            TimeFormatter.Style.TIME -> DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            TimeFormatter.Style.DATE_SHORT -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
        }
        // An instant has no zone of its own, so it is placed in timezone first. The same instant
        // reads 13:05 in UTC and 14:05 in Europe/Berlin in winter.
        return formatter.withLocale(locale).format(instant.atZone(timezone))
    }

    /** "14:05 – 14:20" */
    override fun format(range: ClosedRange<Instant>, timezone: ZoneId): CharSequence {
        val time = TimeFormatter.Style.TIME
        // Both ends use only the TIME style, so a range spanning midnight shows no dates.
        return "${format(range.start, timezone, time)} – ${format(range.endInclusive, timezone, time)}"
    }
}
