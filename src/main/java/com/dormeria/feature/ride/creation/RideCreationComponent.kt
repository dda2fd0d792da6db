/*
 * Dagger component that wires the ride creation screen and exposes one object, the view model
 * holder. It draws bindings from four other components, which must be handed to the generated
 * builder, and from a long list of modules. These cover session setup with the knot, geocoding and
 * language, and action modules for single operations such as inquiring or creating a ride,
 * validating and formatting booking time, reverse geocoding and passenger storage. Delegate
 * modules cover parts of the screen such as the map, markers, bottom sheet, time selection and
 * reminders. Dagger generates the wiring at compile time, and the factory builds a new component
 * on each create call.
 */
package com.dormeria.feature.ride.creation

import com.dormeria.BaseComponent
import com.dormeria.dagger.LanguageModule
import com.dormeria.domain.payment.actions.PaymentActionsComponent
import com.dormeria.feature.ride.creation.actions.AreaContainsPointActionModule
import com.dormeria.feature.ride.creation.actions.ConfigureTimePickerActionModule
import com.dormeria.feature.ride.creation.actions.CreateBookingOptionsActionModule
import com.dormeria.feature.ride.creation.actions.CreateRideActionModule
import com.dormeria.feature.ride.creation.actions.FormatBookingTimeActionModule
import com.dormeria.feature.ride.creation.actions.GetRecommendedMapViewportActionModule
import com.dormeria.feature.ride.creation.actions.GetUserLocationActionModule
import com.dormeria.feature.ride.creation.actions.InquireRideActionModule
import com.dormeria.feature.ride.creation.actions.ReverseGeocodeActionModule
import com.dormeria.feature.ride.creation.actions.SaveDefaultPassengerActionModule
import com.dormeria.feature.ride.creation.actions.SetTicketReminderSeenActionModule
import com.dormeria.feature.ride.creation.actions.ShouldShowPaymentMethodReminderActionModule
import com.dormeria.feature.ride.creation.actions.ShouldShowTicketReminderActionModule
import com.dormeria.feature.ride.creation.actions.ValidateBookingTimeActionModule
import com.dormeria.feature.ride.creation.actions.util.PassengerRepositoryModule
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContentModule
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder
import com.dormeria.feature.ride.creation.viewmodel.delegates.AnnouncementsDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.BackButtonDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.BottomSheetDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.DialogDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationPermissionDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.LocationSelectionDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.MapDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.MarkerDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.MenuIconDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.MyLocationButtonDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.NavigateDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.OptionsDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.PaymentMethodReminderDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.ProductDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.ReverseGeocodingDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.ServiceAreaDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.SnackbarDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.TicketReminderDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.TimeSelectionDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.UserLocationDelegateModule
import com.dormeria.feature.ride.creation.viewmodel.delegates.VerificationDelegateModule
import com.dormeria.lib.navigation.drawer.DrawerComponent
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent
import dagger.Component

/**
 * Only bindings that the four dependency components expose through their own methods are visible
 * here. Each type may be bound only once across all listed modules and dependencies, or Dagger
 * fails at compile time. Moving a provider between modules therefore leaves the graph unchanged,
 * while duplicating one breaks the build. The order of modules in this list has no effect on the
 * graph.
 */
@Component(
    dependencies = [
        ProductPickerComponent::class,
        BaseComponent::class,
        DrawerComponent::class,
        PaymentActionsComponent::class
    ],
    modules = [
        KnotModule::class,
        GeocoderModule::class,
        LanguageModule::class,

        ConfigureTimePickerActionModule::class,
        AreaContainsPointActionModule::class,
        GetRecommendedMapViewportActionModule::class,
        ValidateBookingTimeActionModule::class,
        GetUserLocationActionModule::class,
        InquireRideActionModule::class,
        FormatBookingTimeActionModule::class,
        ReverseGeocodeActionModule::class,
        CreateBookingOptionsActionModule::class,
        CreateRideActionModule::class,
        PassengerRepositoryModule::class,
        SaveDefaultPassengerActionModule::class,
        ShouldShowPaymentMethodReminderActionModule::class,
        ShouldShowTicketReminderActionModule::class,
        SetTicketReminderSeenActionModule::class,

        AnnouncementsDelegateModule::class,
        BottomSheetDelegateModule::class,
        LocationPermissionDelegateModule::class,
        OptionsDelegateModule::class,
        ReverseGeocodingDelegateModule::class,
        MapDelegateModule::class,
        MarkerDelegateModule::class,
        MenuIconDelegateModule::class,
        MyLocationButtonDelegateModule::class,
        BackButtonDelegateModule::class,
        NavigateDelegateModule::class,
        ProductDelegateModule::class,
        ServiceAreaDelegateModule::class,
        SnackbarDelegateModule::class,
        DialogDelegateModule::class,
        TimeSelectionDelegateModule::class,
        LocationSelectionDelegateModule::class,
        UserLocationDelegateModule::class,
        VerificationDelegateModule::class,

        LocationSelectionBottomSheetContentModule::class,
        PaymentMethodReminderDelegateModule::class,
        TicketReminderDelegateModule::class
    ]
)
/**
 * Scoped providers in the modules, such as those in KnotModule, must carry this same scope, and
 * Dagger rejects bindings with a different scope. Scoped instances live as long as this component
 * instance.
 */
@RideCreationScope
interface RideCreationComponent {

    // Sole entry point; the holder is created with its dependencies resolved from the graph.
    // Because KnotModule takes start data in its constructor, the generated builder must receive a
    // KnotModule instance before build, which the factory supplies.
    fun viewModelHolder(): RideCreationViewModelHolder
}
