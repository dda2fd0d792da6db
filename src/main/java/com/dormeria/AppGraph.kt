/*
 * Builds and hands out the app's shared services as the one object behind BaseComponent and three
 * feature component interfaces. The fields that hold settings, the backend or its repositories are
 * created lazily on first access, so building the graph touches neither shared preferences nor the
 * network. The backend service is built once from the environment's API URL and the auth
 * repository, and every repository and action that needs it shares it. Getters for formatters,
 * providers and several platform-bound classes instead build a new object on each call.
 */
package com.dormeria

import android.app.Application
import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.dormeria.api.service.ApiEvents
import com.dormeria.api.service.createIokiService
import com.dormeria.api.service.createMoshi
import com.dormeria.dagger.module.EnvironmentModule
import com.dormeria.domain.payment.actions.DefaultFindPreferredPaymentMethodAction
import com.dormeria.domain.payment.actions.DefaultGetPaymentMethodTypesAction
import com.dormeria.domain.payment.actions.DefaultGetPaymentMethodsAction
import com.dormeria.domain.payment.actions.DefaultPaymentMethodsActions
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.navigation.drawer.DrawerRepository
import com.dormeria.lib.product.ProductModule
import com.dormeria.lib.product.picker.action.GetSelectedProductAction
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerModule
import com.dormeria.lib.user.UserAuthRepository
import com.dormeria.lib.user.UserProfileRepository
import com.dormeria.plugins.bootstrap.BootstrapRepository
import com.dormeria.plugins.fcm.FcmTokenUpdater
import com.dormeria.plugins.mylocation.MyLocationProvider
import com.dormeria.plugins.notification.NotificationSender
import com.dormeria.plugins.permission.PermissionRationaleSuppression
import com.dormeria.plugins.permission.PermissionRepository
import com.dormeria.plugins.ride.CurrentRideRepository
import com.dormeria.plugins.ride.PollingRideObserver
import com.dormeria.plugins.servicearea.DefaultServiceAreaCreator
import com.dormeria.ui.formatters.address.DefaultAddressFormatter
import com.dormeria.ui.formatters.time.DefaultTimeFormatter
import com.dormeria.utils.datetime.DefaultTimeProvider
import io.reactivex.schedulers.Schedulers

/**
 * The app's graph, one instance of each service (created on first use). Nothing here reads a
 * setting or calls the backend before it is first asked for.
 */
class AppGraph(private val application: Application) :
    BaseComponent,
    DrawerComponent,
    ProductPickerComponent,
    PaymentActionsComponent {

    /**
     * One preferences file serves the whole app, opened on first access. The auth repository, the
     * rationale suppression, the selected-product listener and every EnvironmentModule read and
     * write it.
     */
    private val sharedPreferences by lazy { application.getSharedPreferences("dormeria", Context.MODE_PRIVATE) }
    /**
     * Built once with the locale current at first access, and the same object serves both
     * timeFormatter and timeRangeFormatter.
     */
    private val timeFormatter by lazy { DefaultTimeFormatter(locale()) }
    /**
     * Created eagerly because the backend service's interceptor and call adapter publish into this
     * instance, and subscribers can hold it before the service exists.
     */
    private val apiEvents = ApiEvents()
    private val userAuthRepository by lazy { UserAuthRepository(sharedPreferences) }
    /**
     * Reads the API URL from a fresh EnvironmentModule only on first access. That URL is both the
     * base URL and the prefix that decides which requests get the Authorization header, and the
     * cached service keeps it even if the environment changes later.
     */
    private val iokiService by lazy {
        val apiUrl = environmentModule().provideEnvironment().apiUrl
        createIokiService(apiUrl, userAuthRepository, apiEvents, createMoshi())
    }
    /**
     * Both repositories use the same service, so they share its session token and ApiEvents.
     */
    private val bootstrapRepository by lazy { BootstrapRepository(iokiService, userAuthRepository) }
    private val userProfileRepository by lazy { UserProfileRepository(iokiService) }
    private val permissionRationaleSuppression by lazy { PermissionRationaleSuppression(sharedPreferences) }
    private val fcmTokenUpdater = FcmTokenUpdater()
    private val drawerRepository = DrawerRepository()
    /**
     * Joins the products from the bootstrap repository with the selected product id kept in shared
     * preferences. It is built once, so every picker gets the same action.
     */
    private val getSelectedProductAction by lazy {
        GetSelectedProductAction(
            ProductModule().provideGetAllProductsAction(bootstrapRepository),
            ProductPickerModule().provideSelectedProductIdListener(sharedPreferences),
        )
    }
    private val getPaymentMethodsAction by lazy { DefaultGetPaymentMethodsAction(iokiService) }
    /**
     * Wraps the same getPaymentMethodsAction instance that the getter below returns, and is handed
     * out both as the stream action and as the remove action.
     */
    private val paymentMethodsActions by lazy { DefaultPaymentMethodsActions(iokiService, getPaymentMethodsAction) }

    /**
     * Returns a new module on each call that shares only the application and the preferences.
     * DormeriaApplication passes one to Dagger, and iokiService builds its own.
     */
    fun environmentModule() = EnvironmentModule(application, sharedPreferences)

    override fun context(): Context = application

    override fun resources() = application.resources

    override fun sharedPreferences() = sharedPreferences

    /**
     * Recomputed on every call from the current configuration, taking the first and most preferred
     * locale of the list.
     */
    override fun locale() = ConfigurationCompat.getLocales(application.resources.configuration)[0]

    override fun ioScheduler() = Schedulers.io()

    override fun computationScheduler() = Schedulers.computation()

    /**
     * Unlike the cached fields, this getter and every other getter that calls a constructor return
     * a new object on each call.
     */
    override fun timeProvider() = DefaultTimeProvider()

    override fun timeFormatter() = timeFormatter

    override fun timeRangeFormatter() = timeFormatter

    override fun addressFormatter() = DefaultAddressFormatter()

    override fun iokiService() = iokiService

    override fun apiEvents() = apiEvents

    override fun bootstrapRepository() = bootstrapRepository

    override fun userAuthRepository() = userAuthRepository

    override fun userProfileRepository() = userProfileRepository

    /**
     * Each caller gets its own repository or observer, all over the one shared service.
     */
    override fun currentRideRepository() = CurrentRideRepository(iokiService)

    override fun rideObserver() = PollingRideObserver(iokiService)

    override fun permissionRepository() = PermissionRepository(application)

    override fun permissionRationaleSuppression() = permissionRationaleSuppression

    override fun myLocationProvider() = MyLocationProvider(application)

    override fun notificationSender() = NotificationSender(application)

    override fun serviceAreaCreator() = DefaultServiceAreaCreator()

    override fun fcmTokenUpdater() = fcmTokenUpdater

    override fun drawerRepo() = drawerRepository

    override fun getSelectedProductAction() = getSelectedProductAction

    override fun getPaymentMethodTypesAction() = DefaultGetPaymentMethodTypesAction(iokiService)

    override fun getPaymentMethodsAction() = getPaymentMethodsAction

    override fun findPreferredPaymentMethodAction() = DefaultFindPreferredPaymentMethodAction()

    override fun streamPaymentMethodsAction() = paymentMethodsActions

    override fun removePaymentMethodAction() = paymentMethodsActions
}
