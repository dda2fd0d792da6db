/*
 * Lets the user pick a booking date and time in a dialog, checked against the config. The fragment
 * configures a view model holder that owns a Knot whose state is the config plus the current time.
 * Each pick enters as a Change, is rounded and checked, and the resulting ErrorSignal feeds a
 * subject. The fragment shows the state's time and any error, and it returns the chosen
 * BookingTime as a fragment result.
 */
package com.dormeria.lib.time.picker

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.ui.screens.AutoDisposingViewModel
import com.dormeria.utils.binding.bind
import com.dormeria.utils.datetime.TimeProvider
import de.halfbit.knot.ActionsBuilder
import de.halfbit.knot.Knot
import de.halfbit.knot.KnotBuilder
import de.halfbit.knot.StateBuilder
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.io.Serializable
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import se.gustavkarlsson.koptional.Absent
import se.gustavkarlsson.koptional.Optional

/** Times in [step]s, from now plus [prebookingStart] to now plus [prebookingEnd]. */
data class TimePickerConfig(
    val initialBookingTime: BookingTime,
    val timezone: ZoneId,
    val step: Duration,
    val prebookingStart: Duration,
    val prebookingEnd: Duration,
) : Serializable {
    /**
     * Both ends are inclusive; for example, a start of 15 minutes and an end of 30 days allow
     * times from 15 minutes ahead up to exactly 30 days ahead.
     */
    fun getPrebookingOffset(): ClosedRange<Duration> = prebookingStart..prebookingEnd
}

enum class TimeError(@StringRes val message: Int) {
    IN_PAST(R.string.time_picker_in_past),
    TOO_EARLY(R.string.time_picker_too_early),
    TOO_LATE(R.string.time_picker_too_late),
}

class ErrorSignal(val errorEvent: Optional<TimeError>)

data class State(val config: TimePickerConfig, val time: ZonedDateTime)

data class Change(val time: ZonedDateTime)

/**
 * When the config yields no converted initial time, the initial time falls back to the provider's
 * current time for the zone and step.
 */
internal fun createState(config: TimePickerConfig, timeProvider: TimeProvider): StateBuilder<State>.() -> Unit = {
    initial = State(config, config.initialTimeConverted ?: timeProvider.now(config.timezone, config.step))
}

/** A picked time is rounded up to the step, as the initial one is. */
internal fun createChanges(timeProvider: TimeProvider): KnotBuilder.ChangesBuilder<State, Change, ErrorSignal>.() -> Unit = {
    reduce { change ->
        val rounded = config.copy(initialBookingTime = BookingTime.DepartAt(change.time.toInstant())).initialTimeConverted!!
        // rounded comes from a DepartAt copy of the config holding the picked instant, reusing
        // initialTimeConverted; the !! relies on a DepartAt always converting.
        adjustTimeAndCheck(rounded, timeProvider)
    }
}

/**
 * Every ErrorSignal action is forwarded, so the subject holds the outcome of the latest check,
 * whether present or absent.
 */
internal fun createActions(actionErrorSignal: Subject<Optional<TimeError>>): ActionsBuilder<Change, ErrorSignal>.() -> Unit = {
    watchAll { actionErrorSignal.onNext(it.errorEvent) }
}

internal class TimePickerViewModelHolder : AutoDisposingViewModel() {
    private val timeProvider = BaseComponent.getInstance().timeProvider()
    /**
     * Starts as Absent, so the error text and the confirm button get a no-error value before any
     * check has run.
     */
    private val errors = BehaviorSubject.createDefault<Optional<TimeError>>(Absent)
    private lateinit var knot: Knot<State, Change>

    val state: Observable<State> get() = knot.state
    val error: Observable<Optional<TimeError>> = errors

    /** The first call makes the knot. */
    fun configure(config: TimePickerConfig) {
        // The holder outlives view recreation, so a later call, even with different arguments,
        // keeps the first knot.
        if (::knot.isInitialized) return
        knot = createKnot(config, timeProvider, errors).also { disposables.add(it) }
        // Feeds the initial time back in as a pick, so it is rounded and checked at once and the
        // error subject is filled.
        onTimePicked(knot.state.blockingFirst().time)
    }

    /**
     * Must follow configure; before that, the lateinit knot throws
     * UninitializedPropertyAccessException here and in state.
     */
    fun onTimePicked(time: ZonedDateTime) = knot.change.accept(Change(time))
}

/** A time the config does not allow cannot be confirmed. */
class TimePickerFragment : DialogFragment(R.layout.time_picker) {
    private val holder by lazy { ViewModelProvider(this, TimePickerViewModelFactory).get(TimePickerViewModelHolder::class.java) }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments come from newInstance; requireArguments throws if none were set.
        val config = requireArguments().getSerializable(CONFIG) as TimePickerConfig
        holder.configure(config)
        val start = holder.state.blockingFirst().time
        val date = view.findViewById<DatePicker>(R.id.time_picker_date)
        val time = view.findViewById<TimePicker>(R.id.time_picker_time)
        val text = view.findViewById<TextView>(R.id.time_picker_text)
        val error = view.findViewById<TextView>(R.id.time_picker_error)
        val confirm = view.findViewById<View>(R.id.time_picker_confirm)
        // DatePicker months count from 0, so March arrives as 2 and becomes 3; seconds and
        // nanoseconds are set to zero.
        fun picked() = holder.onTimePicked(
            ZonedDateTime.of(date.year, date.month + 1, date.dayOfMonth, time.hour, time.minute, 0, 0, config.timezone)
        )
        time.setIs24HourView(true)
        // Hour and minute are set before the listener is attached, so seeding the picker does not
        // send a pick.
        time.hour = start.hour
        time.minute = start.minute
        time.setOnTimeChangedListener { _, _, _ -> picked() }
        date.init(start.year, start.monthValue - 1, start.dayOfMonth) { _, _, _, _ -> picked() }
        viewLifecycleOwner.bind(holder.state) { text.text = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).format(it.time) }
        viewLifecycleOwner.bind(holder.error) { (timeError) ->
            error.text = timeError?.let { getString(it.message) }
            confirm.isEnabled = timeError == null
        }
        // Departing now skips the time check, so this button does not depend on the error state.
        view.findViewById<View>(R.id.time_picker_now).setOnClickListener { finish(BookingTime.DepartNow) }
        // Uses the holder's current, already rounded time rather than the raw picker fields.
        confirm.setOnClickListener { finish(BookingTime.DepartAt(holder.state.blockingFirst().time.toInstant())) }
    }

    private fun finish(bookingTime: BookingTime) {
        // The parent fragment manager receives the result under RESULT_KEY, so a listener there
        // must use that key and read RESULT_TIME.
        parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle().apply { putSerializable(RESULT_TIME, bookingTime) })
        dismiss()
    }

    companion object {
        const val RESULT_KEY = "timePicker"
        const val RESULT_TIME = "bookingTime"
        private const val CONFIG = "config"

        fun newInstance(config: TimePickerConfig) = TimePickerFragment().apply { arguments = Bundle().apply { putSerializable(CONFIG, config) } }
    }
}
