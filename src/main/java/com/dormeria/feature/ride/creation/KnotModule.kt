/*
 * Dagger module that supplies the shared pieces of one ride creation session. It holds the start
 * data and seeds the composite knot's state from it, with logging under the RideCreation tag. It
 * also provides separate event queues for snackbar texts, dialog data and navigation destinations,
 * a composite disposable, and a boolean flag stored in shared preferences. Every provider is
 * scoped, so all injection sites in one component share the same instances.
 */
package com.dormeria.feature.ride.creation

import android.content.SharedPreferences
import com.dormeria.domain.map.models.Point
import com.dormeria.feature.ride.creation.domain.State
import com.dormeria.lib.event.EventQueue
import com.dormeria.lib.knot.enableLogging
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.local.storage.persistedBoolean
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.textref.TextRef
import dagger.Module
import dagger.Provides
import de.halfbit.knot.CompositeKnot
import de.halfbit.knot.compositeKnot
import io.reactivex.disposables.CompositeDisposable

internal const val HAS_SHOWN_TICKET_REMINDER_KEY = "hasDisplayedTicketReminder"

internal const val TAG = "RideCreation"

internal val IOKI_HQ = Point(50.117621, 8.671840)

@Module
class KnotModule(private val startData: StartData) {

    @RideCreationScope
    @Provides
    fun provideKnot(): CompositeKnot<State> = compositeKnot {
        enableLogging(TAG)
        state { knotState(startData) }
    }

    @RideCreationScope
    @Provides
    fun provideSnackbarEventQueue(): EventQueue<TextRef> {
        return EventQueue.create()
    }

    @RideCreationScope
    @Provides
    fun provideDialogEvents(): EventQueue<DialogData<DialogEvent>> {
        return EventQueue.create()
    }

    @RideCreationScope
    @Provides
    fun provideNavigationEventQueue(): EventQueue<Destination> {
        return EventQueue.create()
    }

    @RideCreationScope
    @Provides
    fun provideDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    @HasShownTicketReminder
    @RideCreationScope
    @Provides
    internal fun provideTicketReminderPersistedValue(sharedPreferences: SharedPreferences): PersistedValue<Boolean> {
        // Defaults to false, so the flag reads false until something stores true under this key;
        // changing the key string makes previously stored values unreachable.
        return sharedPreferences.persistedBoolean(HAS_SHOWN_TICKET_REMINDER_KEY, false)
    }
}
