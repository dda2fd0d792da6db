/*
 * Declares a runtime scope annotation and the qualifier for the ticket reminder flag, a dialog
 * payload that can carry an event back, a module providing a Geocoder for a context and locale,
 * and the state builder step that seeds the flow.
 */
package com.dormeria.feature.ride.creation

import android.content.Context
import android.location.Geocoder
import androidx.annotation.StringRes
import com.dormeria.feature.ride.creation.domain.MapMovement
import com.dormeria.feature.ride.creation.domain.State
import dagger.Module
import dagger.Provides
import dagger.Reusable
import de.halfbit.knot.StateBuilder
import java.util.Locale
import javax.inject.Qualifier
import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RideCreationScope

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HasShownTicketReminder

/** A dialog to show; a tap on its button sends [positiveEvent] back, if it has one. */
class DialogData<T>(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positiveButton: Int,
    val positiveEvent: T? = null,
)

enum class DialogEvent { ADD_PAYMENT_METHOD }

@Module
class GeocoderModule {
    @Provides
    @Reusable
    fun provideGeocoder(context: Context, locale: Locale) = Geocoder(context, locale)
}

internal fun StateBuilder<State>.knotState(startData: StartData) {
    // Starts from the given origin, destination and booking time, with the map idle and user
    // location and permission unknown.
    initial = State.Starting(startData.origin, startData.destination, startData.bookingTime, MapMovement.IDLE, null, null)
}
