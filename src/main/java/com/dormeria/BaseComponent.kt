/*
 * Declares the app-wide services that feature components obtain, plus a static slot holding the
 * object that provides them. The slot is a lateinit property, so reading it through instance or
 * getInstance before DormeriaApplication.onCreate assigns it throws
 * UninitializedPropertyAccessException.
 */
package com.dormeria

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import com.dormeria.api.service.ApiEvents
import com.dormeria.api.service.IokiService
import com.dormeria.dagger.ComputationScheduler
import com.dormeria.dagger.IoScheduler
import com.dormeria.lib.user.UserAuthRepository
import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.plugins.bootstrap.BootstrapRepository
import com.dormeria.plugins.fcm.FcmTokenUpdater
import com.dormeria.plugins.mylocation.MyLocationProvider
import com.dormeria.plugins.notification.NotificationSender
import com.dormeria.plugins.permission.PermissionRationaleSuppression
import com.dormeria.plugins.permission.PermissionRepository
import com.dormeria.plugins.ride.CurrentRideRepository
import com.dormeria.plugins.ride.RideObserver
import com.dormeria.plugins.servicearea.ServiceAreaCreator
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.ui.formatters.time.TimeRangeFormatter
import com.dormeria.utils.datetime.TimeProvider
import io.reactivex.Scheduler
import java.util.Locale

/**
 * The app-wide services, one instance each, that the screens' components depend on.
 */
interface BaseComponent {
    fun context(): Context

    fun resources(): Resources

    fun sharedPreferences(): SharedPreferences

    fun locale(): Locale

    /**
     * The qualifiers tell the two Scheduler providers apart for Dagger, which takes this interface
     * as a component dependency; without them it would see two unqualified bindings of the same
     * type.
     */
    @IoScheduler
    fun ioScheduler(): Scheduler

    @ComputationScheduler
    fun computationScheduler(): Scheduler

    fun timeProvider(): TimeProvider

    fun timeFormatter(): TimeFormatter

    fun timeRangeFormatter(): TimeRangeFormatter

    fun addressFormatter(): AddressFormatter

    fun iokiService(): IokiService

    fun apiEvents(): ApiEvents

    fun bootstrapRepository(): BootstrapRepository

    fun userAuthRepository(): UserAuthRepository

    fun userProfileRepository(): UserProfileRepository

    fun currentRideRepository(): CurrentRideRepository

    fun rideObserver(): RideObserver

    fun permissionRepository(): PermissionRepository

    fun permissionRationaleSuppression(): PermissionRationaleSuppression

    fun myLocationProvider(): MyLocationProvider

    fun notificationSender(): NotificationSender

    fun serviceAreaCreator(): ServiceAreaCreator

    fun fcmTokenUpdater(): FcmTokenUpdater

    companion object {
        /** Set by DormeriaApplication. */
        @get:JvmName("instanceProperty")
        lateinit var instance: BaseComponent

        /**
         * The property's getter is renamed to instanceProperty on the JVM so that this function
         * can keep the name getInstance without a signature clash.
         */
        fun getInstance(): BaseComponent = instance
    }
}
