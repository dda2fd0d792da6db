/*
 * Keeps the default passenger in SharedPreferences as Moshi JSON under one key, bound as the
 * PassengerRepository that the create-options and save-passenger actions use; each read parses the
 * stored string again.
 */
package com.dormeria.feature.ride.creation.actions.util

import android.content.SharedPreferences
import com.dormeria.api.service.createMoshi
import com.dormeria.domain.ride.models.Passenger
import dagger.Binds
import dagger.Module
import dagger.Reusable
import javax.inject.Inject

internal interface PassengerRepository {
    var defaultPassenger: Passenger?
}

internal class SharedPrefsPassengerRepository @Inject constructor(
    private val sharedPreferences: SharedPreferences,
) : PassengerRepository {
    private val adapter = createMoshi().adapter(Passenger::class.java)

    /**
     * A missing key reads as null, and fromJson may also give null; writing null stores a null
     * string, which SharedPreferences treats as removing the key, and apply() saves
     * asynchronously.
     */
    override var defaultPassenger: Passenger?
        get() = sharedPreferences.getString(DEFAULT_PASSENGER_KEY, null)?.let(adapter::fromJson)
        set(value) = sharedPreferences.edit().putString(DEFAULT_PASSENGER_KEY, value?.let(adapter::toJson)).apply()

    private companion object {
        const val DEFAULT_PASSENGER_KEY = "defaultPassenger"
    }
}

@Module
internal interface PassengerRepositoryModule {
    @Binds
    @Reusable
    fun bind(repository: SharedPrefsPassengerRepository): PassengerRepository
}
