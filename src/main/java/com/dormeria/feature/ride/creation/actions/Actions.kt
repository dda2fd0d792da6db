/*
 * Holds the ride creation actions: most are an interface with an operator invoke, so callers write
 * action(args), plus a Default class built by its @Inject constructor and bound by a small module
 * at the end; AreaContainsPointAction is a lambda from its own module. They lean on shared
 * services: bootstrap products for the map start, the passenger repository, IokiService for
 * inquiring and booking from one request built by toRideRequest, Android's Geocoder, and persisted
 * or remote values for the ticket and payment method reminders.
 */
package com.dormeria.feature.ride.creation.actions

import android.location.Geocoder
import com.dormeria.R
import com.dormeria.api.models.ApiFare
import com.dormeria.api.models.ApiLocation
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.ApiRideRequest
import com.dormeria.api.models.ApiRideResponse
import com.dormeria.api.service.IokiService
import com.dormeria.api.service.Result
import com.dormeria.dagger.IoScheduler
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.payment.actions.FindPreferredPaymentMethodAction
import com.dormeria.domain.payment.actions.GetPaymentMethodTypesAction
import com.dormeria.domain.payment.actions.GetPaymentMethodsAction
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.Passenger
import com.dormeria.domain.ride.models.PassengerType
import com.dormeria.domain.ride.models.creation.BookingConstraints
import com.dormeria.domain.ride.models.toApiPassengerSelection
import com.dormeria.feature.ride.creation.HasShownTicketReminder
import com.dormeria.feature.ride.creation.IOKI_HQ
import com.dormeria.feature.ride.creation.actions.util.PassengerRepository
import com.dormeria.feature.ride.creation.domain.BookingOptions
import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.feature.ride.creation.utils.center
import com.dormeria.feature.ride.creation.utils.toBoundingBox
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.plugins.bootstrap.BootstrapRepository
import com.dormeria.plugins.mylocation.MyLocationProvider
import com.dormeria.plugins.permission.PermissionRepository
import com.dormeria.textref.TextRef
import com.dormeria.ui.formatters.address.AddressFormatter
import com.dormeria.ui.formatters.time.TimeFormatter
import com.dormeria.utils.datetime.TimeProvider
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Reusable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import java.time.ZoneId
import javax.inject.Inject

/**
 * A fun interface, so the module below can implement it with a lambda.
 */
internal fun interface AreaContainsPointAction {
    operator fun invoke(product: ApiProduct, point: Point): Boolean
}

@Module
internal class AreaContainsPointActionModule {
    @Provides
    @Reusable
    fun provide() = AreaContainsPointAction { product, point -> point in product.boundingBox.toBoundingBox() }
}

internal interface GetRecommendedMapViewportAction {
    operator fun invoke(): Single<MapViewport.CenterOnPoint>
}

@Reusable
internal class DefaultGetRecommendedMapViewportAction @Inject constructor(
    private val bootstrapRepository: BootstrapRepository,
) : GetRecommendedMapViewportAction {
    /**
     * Centres on the first product's area; an empty product list makes first() throw inside map,
     * and that, like a failed bootstrap, is turned into the IOKI_HQ point by onErrorReturnItem.
     * Either way the zoom is RECOMMENDED_ZOOM, 13.
     */
    override fun invoke(): Single<MapViewport.CenterOnPoint> = bootstrapRepository.getBootstrap()
        .map { it.products.first().boundingBox.toBoundingBox().center }
        .onErrorReturnItem(IOKI_HQ)
        .map { MapViewport.CenterOnPoint(it, RECOMMENDED_ZOOM) }
}

internal const val RECOMMENDED_ZOOM = 13f

internal interface CreateBookingOptionsAction {
    operator fun invoke(constraints: BookingConstraints): BookingOptions
}

internal class DefaultCreateBookingOptionsAction @Inject constructor(
    private val passengerRepository: PassengerRepository,
) : CreateBookingOptionsAction {
    override fun invoke(constraints: BookingConstraints): BookingOptions {
        // Picks the supported type that ageComparator ranks highest; maxWithOrNull yields null
        // only when supportedTypes is empty, and then ADULT is used.
        val type = constraints.supportedTypes.maxWithOrNull(PassengerType.ageComparator) ?: PassengerType.ADULT
        // A saved default passenger is reused only if its type is still supported; otherwise a new
        // passenger of the chosen type gets all five flags false. Either way the options hold
        // exactly one passenger, no fare and booking false.
        val passenger = passengerRepository.defaultPassenger?.takeIf { it.type in constraints.supportedTypes }
            ?: Passenger(type, false, false, false, false, false)
        return BookingOptions(listOf(passenger))
    }
}

internal interface SaveDefaultPassengerAction {
    operator fun invoke(passenger: Passenger)
}

internal class DefaultSaveDefaultPassengerAction @Inject constructor(
    private val passengerRepository: PassengerRepository,
) : SaveDefaultPassengerAction {
    override fun invoke(passenger: Passenger) {
        // Writes through to the repository, which is where CreateBookingOptions looks for the
        // default passenger next time.
        passengerRepository.defaultPassenger = passenger
    }
}

internal interface InquireRideAction {
    operator fun invoke(product: ApiProduct, step: Step): Single<Result<ApiFare>>
}

@Reusable
internal class DefaultInquireRideAction @Inject constructor(private val iokiService: IokiService) : InquireRideAction {
    /**
     * Builds the same request as DefaultCreateRideAction, so inquiry and booking describe one
     * ride; IokiService answers with the fare wrapped in a Result.
     */
    override fun invoke(product: ApiProduct, step: Step) = iokiService.inquireRide(step.toRideRequest(product))
}

internal interface CreateRideAction {
    operator fun invoke(product: ApiProduct, step: Step): Single<Result<ApiRideResponse>>
}

internal class DefaultCreateRideAction @Inject constructor(private val iokiService: IokiService) : CreateRideAction {
    override fun invoke(product: ApiProduct, step: Step) = iokiService.createRide(step.toRideRequest(product))
}

/**
 * Requires origin, destination and options to be set; any of them null throws a
 * NullPointerException at the !!. At most one time field is filled: DepartAt t gives departureTime
 * t and arrivalTime null, ArriveAt the reverse, and a missing booking time leaves both null.
 */
private fun Step.toRideRequest(product: ApiProduct) = ApiRideRequest(
    productId = product.id,
    origin = origin!!.value.toApiLocation(),
    destination = destination!!.value.toApiLocation(),
    departureTime = (bookingTime?.value as? BookingTime.DepartAt)?.time,
    arrivalTime = (bookingTime?.value as? BookingTime.ArriveAt)?.time,
    passengers = options!!.passengers.map { it.toApiPassengerSelection() },
)

/**
 * Only an Address sends its text as locationName; a bare Point sends null there, with just the
 * coordinates.
 */
private fun Location.toApiLocation() = ApiLocation(point.lat, point.lng, locationName = (this as? Location.Address)?.address)

internal interface FormatBookingTimeAction {
    operator fun invoke(bookingTime: BookingTime?, timezone: ZoneId): TextRef
}

internal class DefaultFormatBookingTimeAction @Inject constructor(
    private val timeFormatter: TimeFormatter,
) : FormatBookingTimeAction {
    /**
     * A missing booking time or time reads as the "now" string; otherwise the short date and the
     * time are formatted in the given timezone and joined by one space.
     */
    override fun invoke(bookingTime: BookingTime?, timezone: ZoneId): TextRef = bookingTime?.time?.let {
        TextRef.string(
            "%s %s",
            timeFormatter.format(it, timezone, TimeFormatter.Style.DATE_SHORT),
            timeFormatter.format(it, timezone, TimeFormatter.Style.TIME),
        )
    } ?: TextRef.stringRes(R.string.ride_creation_now)
}

internal interface GetUserLocationAction {
    operator fun invoke(): Maybe<Point>
}

@Reusable
internal class DefaultGetUserLocationAction @Inject constructor(
    private val permissionRepository: PermissionRepository,
    private val myLocationProvider: MyLocationProvider,
) : GetUserLocationAction {
    /**
     * Without location permission the Maybe completes empty and MyLocationProvider is never asked;
     * with it, whatever getLocation emits passes through.
     */
    override fun invoke(): Maybe<Point> =
        if (permissionRepository.isLocationPermissionGranted()) myLocationProvider.getLocation() else Maybe.empty()
}

internal interface ReverseGeocodeAction {
    operator fun invoke(point: Point): Single<Location.Address>
}

/** A point without an address gets its coordinates. */
@Reusable
internal class DefaultReverseGeocodeAction @Inject constructor(
    private val geocoder: Geocoder,
    private val addressFormatter: AddressFormatter,
    @IoScheduler private val ioScheduler: Scheduler,
) : ReverseGeocodeAction {
    /**
     * The blocking getFromLocation overload is deprecated on newer Android versions; fromCallable
     * defers it until subscription, and subscribeOn runs it on the io scheduler, off the caller's
     * thread.
     */
    @Suppress("DEPRECATION")
    override fun invoke(point: Point): Single<Location.Address> = Single.fromCallable {
        // runCatching turns any geocoder exception, such as an unreachable geocoding service, into
        // null, as does a null or empty result list; at most one match is asked for.
        val address = runCatching { geocoder.getFromLocation(point.lat, point.lng, 1)?.firstOrNull() }.getOrNull()
        // Missing address parts stay null and are left to the formatter; the point itself is kept
        // unchanged in the result.
        val location = ApiLocation(point.lat, point.lng, street = address?.thoroughfare, streetNumber = address?.subThoroughfare, city = address?.locality)
        Location.Address(point, addressFormatter.format(location).toString())
    }.subscribeOn(ioScheduler)
}

internal interface ShouldShowTicketReminderAction {
    operator fun invoke(constraints: BookingConstraints, options: BookingOptions): Boolean
}

internal class DefaultShouldShowTicketReminderAction @Inject constructor(
    @HasShownTicketReminder val hasShownTicketReminder: PersistedValue<Boolean>,
) : ShouldShowTicketReminderAction {
    /**
     * sequence yields the conditions lazily and all stops at the first false, so later conditions
     * are not evaluated; if none is yielded the result is true. The conditions get this action as
     * well as the constraints and options.
     */
    override fun invoke(constraints: BookingConstraints, options: BookingOptions) =
        sequence { ticketReminderConditions(constraints, options, this@DefaultShouldShowTicketReminderAction) }.all { it }
}

internal interface SetTicketReminderSeenAction {
    operator fun invoke()
}

internal class DefaultSetTicketReminderSeenAction @Inject constructor(
    @HasShownTicketReminder private val hasShownTicketReminder: PersistedValue<Boolean>,
) : SetTicketReminderSeenAction {
    override fun invoke() {
        // Only ever set to true; nothing in these actions sets it back.
        hasShownTicketReminder.value = true
    }
}

internal interface ShouldShowPaymentMethodReminderAction {
    operator fun invoke(): Single<Boolean>
}

internal class DefaultShouldShowPaymentMethodReminderAction @Inject constructor(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
) : ShouldShowPaymentMethodReminderAction {
    /**
     * zip waits for both requests and fails if either Single errors. True only when both Results
     * succeed, at least one type exists and the methods of allowed types yield no preferred one;
     * e.g. types [A] with methods only of type B hand an empty list to the finder, while a failed
     * Result gives false.
     */
    override fun invoke(): Single<Boolean> = Singles.zip(getPaymentMethodTypesAction(), getPaymentMethodsAction()) { types, methods ->
        types is Result.Success && types.data.isNotEmpty() &&
            methods is Result.Success &&
            findPreferredPaymentMethodAction(methods.data.filter { it.type in types.data }) == null
    }
}

internal interface ValidateBookingTimeAction {
    operator fun invoke(bookingTime: BookingTime?): Boolean
}

@Reusable
internal class DefaultValidateBookingTimeAction @Inject constructor(
    private val timeProvider: TimeProvider,
) : ValidateBookingTimeAction {
    /**
     * No booking time means now and is valid; otherwise the time must be strictly after now, so a
     * time equal to now fails.
     */
    override fun invoke(bookingTime: BookingTime?) = bookingTime?.time?.isAfter(timeProvider.now()) ?: true
}

@Module
internal interface ConfigureTimePickerActionModule {
    @Binds fun bind(action: DefaultConfigureTimePickerAction): ConfigureTimePickerAction
}

@Module
internal interface GetRecommendedMapViewportActionModule {
    @Binds fun bind(action: DefaultGetRecommendedMapViewportAction): GetRecommendedMapViewportAction
}

@Module
internal interface ValidateBookingTimeActionModule {
    @Binds fun bind(action: DefaultValidateBookingTimeAction): ValidateBookingTimeAction
}

@Module
internal interface GetUserLocationActionModule {
    @Binds fun bind(action: DefaultGetUserLocationAction): GetUserLocationAction
}

@Module
internal interface InquireRideActionModule {
    @Binds fun bind(action: DefaultInquireRideAction): InquireRideAction
}

@Module
internal interface FormatBookingTimeActionModule {
    @Binds fun bind(action: DefaultFormatBookingTimeAction): FormatBookingTimeAction
}

@Module
internal interface ReverseGeocodeActionModule {
    @Binds fun bind(action: DefaultReverseGeocodeAction): ReverseGeocodeAction
}

@Module
internal interface CreateBookingOptionsActionModule {
    @Binds @Reusable fun bind(action: DefaultCreateBookingOptionsAction): CreateBookingOptionsAction
}

@Module
internal interface CreateRideActionModule {
    @Binds fun bind(action: DefaultCreateRideAction): CreateRideAction
}

@Module
internal interface SaveDefaultPassengerActionModule {
    @Binds @Reusable fun bind(action: DefaultSaveDefaultPassengerAction): SaveDefaultPassengerAction
}

@Module
internal interface ShouldShowPaymentMethodReminderActionModule {
    @Binds fun bind(action: DefaultShouldShowPaymentMethodReminderAction): ShouldShowPaymentMethodReminderAction
}

@Module
internal interface ShouldShowTicketReminderActionModule {
    @Binds fun bind(action: DefaultShouldShowTicketReminderAction): ShouldShowTicketReminderAction
}

@Module
internal interface SetTicketReminderSeenActionModule {
    @Binds fun bind(action: DefaultSetTicketReminderSeenAction): SetTicketReminderSeenAction
}
