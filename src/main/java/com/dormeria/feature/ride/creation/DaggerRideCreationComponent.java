/*
 * Builds the object graph behind the ride creation screen and hands out its top object, the
 * RideCreationViewModelHolder. A Builder collects the module instances and four parent components,
 * and the private constructor passes them to initialize, which wires one Provider field per
 * dependency. Dependencies owned by parent components are reached through small nested adapter
 * classes that ask the parent on every get and reject null. Providers wrapped in DoubleCheck or
 * SingleCheck keep their first instance, so the delegates and view models that share the knot, the
 * disposables and the event queues all receive the same objects. Nothing is created until
 * viewModelHolder is first called.
 */
package com.dormeria.feature.ride.creation;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Geocoder;

import com.dormeria.BaseComponent;
import com.dormeria.api.service.IokiService;
import com.dormeria.dagger.LanguageModule;
import com.dormeria.dagger.LanguageModule_ProvidePlacesLocaleFactory;
import com.dormeria.domain.payment.actions.FindPreferredPaymentMethodAction;
import com.dormeria.domain.payment.actions.GetPaymentMethodTypesAction;
import com.dormeria.domain.payment.actions.GetPaymentMethodsAction;
import com.dormeria.domain.payment.actions.PaymentActionsComponent;
import com.dormeria.feature.ride.creation.actions.AreaContainsPointAction;
import com.dormeria.feature.ride.creation.actions.AreaContainsPointActionModule;
import com.dormeria.feature.ride.creation.actions.AreaContainsPointActionModule_ProvideFactory;
import com.dormeria.feature.ride.creation.actions.CreateBookingOptionsAction;
import com.dormeria.feature.ride.creation.actions.DefaultConfigureTimePickerAction;
import com.dormeria.feature.ride.creation.actions.DefaultConfigureTimePickerAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultCreateBookingOptionsAction;
import com.dormeria.feature.ride.creation.actions.DefaultCreateBookingOptionsAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultCreateRideAction;
import com.dormeria.feature.ride.creation.actions.DefaultCreateRideAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultFormatBookingTimeAction;
import com.dormeria.feature.ride.creation.actions.DefaultFormatBookingTimeAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultGetRecommendedMapViewportAction;
import com.dormeria.feature.ride.creation.actions.DefaultGetRecommendedMapViewportAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultGetUserLocationAction;
import com.dormeria.feature.ride.creation.actions.DefaultGetUserLocationAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultInquireRideAction;
import com.dormeria.feature.ride.creation.actions.DefaultInquireRideAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultReverseGeocodeAction;
import com.dormeria.feature.ride.creation.actions.DefaultReverseGeocodeAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultSaveDefaultPassengerAction;
import com.dormeria.feature.ride.creation.actions.DefaultSaveDefaultPassengerAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultSetTicketReminderSeenAction;
import com.dormeria.feature.ride.creation.actions.DefaultSetTicketReminderSeenAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowPaymentMethodReminderAction;
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowPaymentMethodReminderAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowTicketReminderAction;
import com.dormeria.feature.ride.creation.actions.DefaultShouldShowTicketReminderAction_Factory;
import com.dormeria.feature.ride.creation.actions.DefaultValidateBookingTimeAction;
import com.dormeria.feature.ride.creation.actions.DefaultValidateBookingTimeAction_Factory;
import com.dormeria.feature.ride.creation.actions.SaveDefaultPassengerAction;
import com.dormeria.feature.ride.creation.actions.util.PassengerRepository;
import com.dormeria.feature.ride.creation.actions.util.SharedPrefsPassengerRepository;
import com.dormeria.feature.ride.creation.actions.util.SharedPrefsPassengerRepository_Factory;
import com.dormeria.feature.ride.creation.domain.State;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.FixedStationBottomSheetContent;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.FixedStationBottomSheetContent_Factory;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContent;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContentModule;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContentModule_ProvideDestinationContentFactory;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.LocationSelectionBottomSheetContentModule_ProvideOriginContentFactory;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.OptionsBottomSheetContent;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.OptionsBottomSheetContent_Factory;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.TimeSelectionBottomSheetContent;
import com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.TimeSelectionBottomSheetContent_Factory;
import com.dormeria.feature.ride.creation.viewmodel.BottomSheetViewModel;
import com.dormeria.feature.ride.creation.viewmodel.BottomSheetViewModel_Factory;
import com.dormeria.feature.ride.creation.viewmodel.ButtonsViewModel;
import com.dormeria.feature.ride.creation.viewmodel.ButtonsViewModel_Factory;
import com.dormeria.feature.ride.creation.viewmodel.MainViewModel;
import com.dormeria.feature.ride.creation.viewmodel.MainViewModel_Factory;
import com.dormeria.feature.ride.creation.viewmodel.MapViewModel;
import com.dormeria.feature.ride.creation.viewmodel.MapViewModel_Factory;
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder;
import com.dormeria.feature.ride.creation.viewmodel.RideCreationViewModelHolder_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultAnnouncementsDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultAnnouncementsDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBackButtonDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBackButtonDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBottomSheetDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultBottomSheetDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultDialogDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultDialogDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultLocationPermissionDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultLocationPermissionDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultLocationSelectionDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultLocationSelectionDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMapDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMapDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMarkerDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMarkerDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMenuIconDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMenuIconDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMyLocationButtonDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultMyLocationButtonDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultNavigateDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultNavigateDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultOptionsDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultOptionsDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultPaymentMethodReminderDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultPaymentMethodReminderDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultProductDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultProductDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultReverseGeocodingDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultReverseGeocodingDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultServiceAreaDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultServiceAreaDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultSnackbarDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultSnackbarDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultTicketReminderDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultTicketReminderDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultTimeSelectionDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultTimeSelectionDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultUserLocationDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultUserLocationDelegate_Factory;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultVerificationDelegate;
import com.dormeria.feature.ride.creation.viewmodel.delegates.DefaultVerificationDelegate_Factory;
import com.dormeria.lib.event.EventQueue;
import com.dormeria.lib.knot.PrimeRegistrar;
import com.dormeria.lib.local.storage.PersistedValue;
import com.dormeria.lib.navigation.drawer.DrawerComponent;
import com.dormeria.lib.navigation.drawer.DrawerRepository;
import com.dormeria.lib.navigator.destination.Destination;
import com.dormeria.lib.product.picker.action.GetSelectedProductAction;
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent;
import com.dormeria.plugins.bootstrap.BootstrapRepository;
import com.dormeria.plugins.mylocation.MyLocationProvider;
import com.dormeria.plugins.notification.NotificationSender;
import com.dormeria.plugins.permission.PermissionRepository;
import com.dormeria.plugins.servicearea.ServiceAreaCreator;
import com.dormeria.textref.TextRef;
import com.dormeria.ui.formatters.address.AddressFormatter;
import com.dormeria.ui.formatters.time.TimeFormatter;
import com.dormeria.utils.datetime.TimeProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import de.halfbit.knot.CompositeKnot;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.Set;

import javax.inject.Provider;

/**
 * The raw Provider casts in initialize, such as (Provider) defaultCreateRideActionProvider, bind a
 * concrete class's provider to a parameter typed by an interface, which the compiler would
 * otherwise flag as unchecked or raw.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerRideCreationComponent implements RideCreationComponent {
  private final DaggerRideCreationComponent rideCreationComponent = this;

  // The CompositeKnot holding the screen State is cached by DoubleCheck, so every delegate that
  // receives it and the view model holder all operate on one and the same knot.
  private Provider<CompositeKnot<State>> provideKnotProvider;

  // One shared CompositeDisposable goes to the location permission, ticket reminder and payment
  // method reminder delegates and to the holder, so all their subscriptions end up in the same
  // container.
  private Provider<CompositeDisposable> provideDisposablesProvider;

  private Provider<NotificationSender> notificationSenderProvider;

  private Provider<DefaultAnnouncementsDelegate> defaultAnnouncementsDelegateProvider;

  private Provider<PermissionRepository> permissionRepositoryProvider;

  // The snackbar queue is cached, so the location permission, options and verification delegates
  // feed the same queue that the snackbar delegate receives.
  private Provider<EventQueue<TextRef>> provideSnackbarEventQueueProvider;

  private Provider<DefaultLocationPermissionDelegate> defaultLocationPermissionDelegateProvider;

  private Provider<IokiService> iokiServiceProvider;

  private Provider<DefaultCreateRideAction> defaultCreateRideActionProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<SharedPrefsPassengerRepository> sharedPrefsPassengerRepositoryProvider;

  // A SingleCheck over the shared-preferences repository, exposed as the PassengerRepository
  // interface, so the save-passenger action and the booking-options action get one repository
  // object between them.
  private Provider<PassengerRepository> passengerRepositoryProvider;

  private Provider<DefaultSaveDefaultPassengerAction> defaultSaveDefaultPassengerActionProvider;

  // The SaveDefaultPassengerAction interface view of the concrete action, cached so the options
  // delegate receives a single instance.
  private Provider<SaveDefaultPassengerAction> saveDefaultPassengerActionProvider;

  private Provider<TimeFormatter> timeFormatterProvider;

  private Provider<DefaultFormatBookingTimeAction> defaultFormatBookingTimeActionProvider;

  // The navigation queue is cached and shared: the options and payment method reminder delegates
  // receive it, and so does the navigate delegate.
  private Provider<EventQueue<Destination>> provideNavigationEventQueueProvider;

  private Provider<DefaultOptionsDelegate> defaultOptionsDelegateProvider;

  // Not cached here; it is read only while the SingleCheck geocoder provider builds its first
  // Geocoder, so in practice it is asked once.
  private Provider<Locale> providePlacesLocaleProvider;

  private Provider<Context> contextProvider;

  private Provider<Geocoder> provideGeocoderProvider;

  private Provider<AddressFormatter> addressFormatterProvider;

  private Provider<Scheduler> ioSchedulerProvider;

  private Provider<DefaultReverseGeocodeAction> defaultReverseGeocodeActionProvider;

  private Provider<Scheduler> computationSchedulerProvider;

  private Provider<DefaultReverseGeocodingDelegate> defaultReverseGeocodingDelegateProvider;

  private Provider<DefaultMapDelegate> defaultMapDelegateProvider;

  private Provider<DefaultMyLocationButtonDelegate> defaultMyLocationButtonDelegateProvider;

  private Provider<DefaultBackButtonDelegate> defaultBackButtonDelegateProvider;

  private Provider<GetSelectedProductAction> getSelectedProductActionProvider;

  private Provider<BootstrapRepository> bootstrapRepositoryProvider;

  private Provider<DefaultGetRecommendedMapViewportAction> defaultGetRecommendedMapViewportActionProvider;

  private Provider<DefaultProductDelegate> defaultProductDelegateProvider;

  private Provider<TimeProvider> timeProvider;

  private Provider<DefaultConfigureTimePickerAction> defaultConfigureTimePickerActionProvider;

  private Provider<DefaultTimeSelectionDelegate> defaultTimeSelectionDelegateProvider;

  // The AreaContainsPointAction is cached once and shared by the location selection, verification
  // and marker delegates, so all three use one instance for their point-in-area checks.
  private Provider<AreaContainsPointAction> provideProvider;

  private Provider<DefaultLocationSelectionDelegate> defaultLocationSelectionDelegateProvider;

  private Provider<MyLocationProvider> myLocationProvider;

  private Provider<DefaultGetUserLocationAction> defaultGetUserLocationActionProvider;

  private Provider<DefaultUserLocationDelegate> defaultUserLocationDelegateProvider;

  private Provider<DefaultInquireRideAction> defaultInquireRideActionProvider;

  private Provider<DefaultValidateBookingTimeAction> defaultValidateBookingTimeActionProvider;

  private Provider<DefaultCreateBookingOptionsAction> defaultCreateBookingOptionsActionProvider;

  private Provider<CreateBookingOptionsAction> createBookingOptionsActionProvider;

  private Provider<DefaultVerificationDelegate> defaultVerificationDelegateProvider;

  // One persisted Boolean, backed by SharedPreferences and cached by DoubleCheck, so the
  // should-show and set-seen ticket reminder actions both operate on the same value object.
  private Provider<PersistedValue<Boolean>> provideTicketReminderPersistedValueProvider;

  private Provider<DefaultShouldShowTicketReminderAction> defaultShouldShowTicketReminderActionProvider;

  private Provider<DefaultSetTicketReminderSeenAction> defaultSetTicketReminderSeenActionProvider;

  // The dialog event queue is cached; the ticket reminder and payment method reminder delegates
  // receive it, and so does the dialog delegate.
  private Provider<EventQueue<DialogData<DialogEvent>>> provideDialogEventsProvider;

  private Provider<DefaultTicketReminderDelegate> defaultTicketReminderDelegateProvider;

  // A set of thirteen delegates registered as PrimeRegistrar of State; the holder receives it
  // together with the knot.
  private Provider<Set<PrimeRegistrar<State>>> setOfPrimeRegistrarOfStateProvider;

  private Provider<TimeSelectionBottomSheetContent> timeSelectionBottomSheetContentProvider;

  // Origin and destination contents come from the same module and the same location selection
  // delegate and differ only in the module method used to build them.
  private Provider<LocationSelectionBottomSheetContent> provideOriginContentProvider;

  private Provider<LocationSelectionBottomSheetContent> provideDestinationContentProvider;

  private Provider<FixedStationBottomSheetContent> fixedStationBottomSheetContentProvider;

  private Provider<OptionsBottomSheetContent> optionsBottomSheetContentProvider;

  private Provider<DefaultBottomSheetDelegate> defaultBottomSheetDelegateProvider;

  private Provider<BottomSheetViewModel> bottomSheetViewModelProvider;

  private Provider<DefaultSnackbarDelegate> defaultSnackbarDelegateProvider;

  private Provider<DefaultNavigateDelegate> defaultNavigateDelegateProvider;

  private Provider<FindPreferredPaymentMethodAction> findPreferredPaymentMethodActionProvider;

  private Provider<GetPaymentMethodTypesAction> getPaymentMethodTypesActionProvider;

  private Provider<GetPaymentMethodsAction> getPaymentMethodsActionProvider;

  private Provider<DefaultShouldShowPaymentMethodReminderAction> defaultShouldShowPaymentMethodReminderActionProvider;

  private Provider<DefaultPaymentMethodReminderDelegate> defaultPaymentMethodReminderDelegateProvider;

  private Provider<DefaultDialogDelegate> defaultDialogDelegateProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<DefaultMarkerDelegate> defaultMarkerDelegateProvider;

  private Provider<ServiceAreaCreator> serviceAreaCreatorProvider;

  private Provider<DefaultServiceAreaDelegate> defaultServiceAreaDelegateProvider;

  private Provider<MapViewModel> mapViewModelProvider;

  private Provider<DrawerRepository> drawerRepoProvider;

  private Provider<DefaultMenuIconDelegate> defaultMenuIconDelegateProvider;

  private Provider<ButtonsViewModel> buttonsViewModelProvider;

  private Provider<RideCreationViewModelHolder> rideCreationViewModelHolderProvider;

  // Only stores providers through initialize; since wrapping in DoubleCheck, SingleCheck or
  // SetFactory does not call get, no parent accessor runs and no delegate is built at construction
  // time.
  private DaggerRideCreationComponent(KnotModule knotModuleParam,
      GeocoderModule geocoderModuleParam, LanguageModule languageModuleParam,
      AreaContainsPointActionModule areaContainsPointActionModuleParam,
      LocationSelectionBottomSheetContentModule locationSelectionBottomSheetContentModuleParam,
      ProductPickerComponent productPickerComponentParam, BaseComponent baseComponentParam,
      DrawerComponent drawerComponentParam,
      PaymentActionsComponent paymentActionsComponentParam) {

    initialize(knotModuleParam, geocoderModuleParam, languageModuleParam, areaContainsPointActionModuleParam, locationSelectionBottomSheetContentModuleParam, productPickerComponentParam, baseComponentParam, drawerComponentParam, paymentActionsComponentParam);

  }

  // The only way to obtain a component; the constructor is private.
  public static Builder builder() {
    return new Builder();
  }

  // The order of assignments matters: every provider field must be set before a later factory
  // captures it, for example provideKnotProvider before the first delegate that takes the knot.
  // Moving a line below its first use would pass a null provider into that factory and fail only
  // when the graph is first resolved.
  private void initialize(final KnotModule knotModuleParam,
      final GeocoderModule geocoderModuleParam, final LanguageModule languageModuleParam,
      final AreaContainsPointActionModule areaContainsPointActionModuleParam,
      final LocationSelectionBottomSheetContentModule locationSelectionBottomSheetContentModuleParam,
      final ProductPickerComponent productPickerComponentParam,
      final BaseComponent baseComponentParam, final DrawerComponent drawerComponentParam,
      final PaymentActionsComponent paymentActionsComponentParam) {
    // DoubleCheck gives a lazily built instance that is created at most once, even under
    // concurrent first access, so the knot is the shared state for the whole screen.
    this.provideKnotProvider = DoubleCheck.provider(KnotModule_ProvideKnotFactory.create(knotModuleParam));
    this.provideDisposablesProvider = DoubleCheck.provider(KnotModule_ProvideDisposablesFactory.create(knotModuleParam));
    // Adapter providers are not cached; each get asks the base component again, and caching comes
    // only from the scoped provider that wraps the consumer.
    this.notificationSenderProvider = new NotificationSenderProvider(baseComponentParam);
    this.defaultAnnouncementsDelegateProvider = DoubleCheck.provider(DefaultAnnouncementsDelegate_Factory.create(notificationSenderProvider));
    this.permissionRepositoryProvider = new PermissionRepositoryProvider(baseComponentParam);
    this.provideSnackbarEventQueueProvider = DoubleCheck.provider(KnotModule_ProvideSnackbarEventQueueFactory.create(knotModuleParam));
    this.defaultLocationPermissionDelegateProvider = DoubleCheck.provider(DefaultLocationPermissionDelegate_Factory.create(permissionRepositoryProvider, provideSnackbarEventQueueProvider, provideDisposablesProvider));
    this.iokiServiceProvider = new IokiServiceProvider(baseComponentParam);
    // Unscoped: each get creates a new DefaultCreateRideAction, but its only consumer here is the
    // cached options delegate, so one is built per component in practice.
    this.defaultCreateRideActionProvider = DefaultCreateRideAction_Factory.create(iokiServiceProvider);
    this.sharedPreferencesProvider = new SharedPreferencesProvider(baseComponentParam);
    this.sharedPrefsPassengerRepositoryProvider = SharedPrefsPassengerRepository_Factory.create(sharedPreferencesProvider);
    // SingleCheck caches the first result without locking, so under concurrent first access more
    // than one repository could be built, though later gets return the cached one.
    this.passengerRepositoryProvider = SingleCheck.provider((Provider) sharedPrefsPassengerRepositoryProvider);
    this.defaultSaveDefaultPassengerActionProvider = DefaultSaveDefaultPassengerAction_Factory.create(passengerRepositoryProvider);
    // The raw cast binds the provider of the concrete action to the SaveDefaultPassengerAction
    // interface, and SingleCheck makes the binding cached.
    this.saveDefaultPassengerActionProvider = SingleCheck.provider((Provider) defaultSaveDefaultPassengerActionProvider);
    this.timeFormatterProvider = new TimeFormatterProvider(baseComponentParam);
    this.defaultFormatBookingTimeActionProvider = DefaultFormatBookingTimeAction_Factory.create(timeFormatterProvider);
    this.provideNavigationEventQueueProvider = DoubleCheck.provider(KnotModule_ProvideNavigationEventQueueFactory.create(knotModuleParam));
    // The options delegate combines the knot, ride creation, passenger saving, booking time
    // formatting and both navigation and snackbar queues.
    this.defaultOptionsDelegateProvider = DoubleCheck.provider(DefaultOptionsDelegate_Factory.create(provideKnotProvider, (Provider) defaultCreateRideActionProvider, saveDefaultPassengerActionProvider, (Provider) defaultFormatBookingTimeActionProvider, provideNavigationEventQueueProvider, provideSnackbarEventQueueProvider));
    this.contextProvider = new ContextProvider(baseComponentParam);
    // The places locale is derived from the application context supplied by the base component.
    this.providePlacesLocaleProvider = LanguageModule_ProvidePlacesLocaleFactory.create(languageModuleParam, contextProvider);
    // The Geocoder is built once from the context and that locale and reused by the
    // reverse-geocode action.
    this.provideGeocoderProvider = SingleCheck.provider(GeocoderModule_ProvideGeocoderFactory.create(geocoderModuleParam, contextProvider, providePlacesLocaleProvider));
    this.addressFormatterProvider = new AddressFormatterProvider(baseComponentParam);
    this.ioSchedulerProvider = new IoSchedulerProvider(baseComponentParam);
    // Reverse geocoding receives the shared Geocoder, the address formatter and the IO scheduler,
    // all taken from the base component apart from the geocoder.
    this.defaultReverseGeocodeActionProvider = SingleCheck.provider(DefaultReverseGeocodeAction_Factory.create(provideGeocoderProvider, addressFormatterProvider, ioSchedulerProvider));
    this.computationSchedulerProvider = new ComputationSchedulerProvider(baseComponentParam);
    // The cast passes the cached concrete reverse-geocode action where the delegate's factory
    // expects its interface type; the computation scheduler comes from the base component.
    this.defaultReverseGeocodingDelegateProvider = DoubleCheck.provider(DefaultReverseGeocodingDelegate_Factory.create((Provider) defaultReverseGeocodeActionProvider, computationSchedulerProvider));
    // The map, my-location-button and back-button delegates each take only the shared knot.
    this.defaultMapDelegateProvider = DoubleCheck.provider(DefaultMapDelegate_Factory.create(provideKnotProvider));
    this.defaultMyLocationButtonDelegateProvider = DoubleCheck.provider(DefaultMyLocationButtonDelegate_Factory.create(provideKnotProvider));
    this.defaultBackButtonDelegateProvider = DoubleCheck.provider(DefaultBackButtonDelegate_Factory.create(provideKnotProvider));
    // The selected product action comes from the product picker component, not from the base
    // component.
    this.getSelectedProductActionProvider = new GetSelectedProductActionProvider(productPickerComponentParam);
    this.bootstrapRepositoryProvider = new BootstrapRepositoryProvider(baseComponentParam);
    // The recommended viewport is derived from the bootstrap repository and cached after its first
    // build.
    this.defaultGetRecommendedMapViewportActionProvider = SingleCheck.provider(DefaultGetRecommendedMapViewportAction_Factory.create(bootstrapRepositoryProvider));
    this.defaultProductDelegateProvider = DoubleCheck.provider(DefaultProductDelegate_Factory.create(getSelectedProductActionProvider, (Provider) defaultGetRecommendedMapViewportActionProvider));
    this.timeProvider = new TimeProviderProvider(baseComponentParam);
    // The same TimeProvider adapter also feeds the booking time validation action further down, so
    // both ask the base component for their clock.
    this.defaultConfigureTimePickerActionProvider = SingleCheck.provider(DefaultConfigureTimePickerAction_Factory.create(timeProvider));
    this.defaultTimeSelectionDelegateProvider = DoubleCheck.provider(DefaultTimeSelectionDelegate_Factory.create(provideKnotProvider, (Provider) defaultConfigureTimePickerActionProvider));
    // The module instance is either the one given to the builder or a default one created in
    // build.
    this.provideProvider = SingleCheck.provider(AreaContainsPointActionModule_ProvideFactory.create(areaContainsPointActionModuleParam));
    this.defaultLocationSelectionDelegateProvider = DoubleCheck.provider(DefaultLocationSelectionDelegate_Factory.create(provideKnotProvider, provideProvider));
    this.myLocationProvider = new MyLocationProviderProvider(baseComponentParam);
    // Uses the same permission repository adapter as the location permission delegate, plus the
    // device location provider.
    this.defaultGetUserLocationActionProvider = SingleCheck.provider(DefaultGetUserLocationAction_Factory.create(permissionRepositoryProvider, myLocationProvider));
    this.defaultUserLocationDelegateProvider = DoubleCheck.provider(DefaultUserLocationDelegate_Factory.create(provideKnotProvider, (Provider) defaultGetUserLocationActionProvider));
    // Shares the IokiService adapter with the create-ride action; this one is cached, the
    // create-ride action is not.
    this.defaultInquireRideActionProvider = SingleCheck.provider(DefaultInquireRideAction_Factory.create(iokiServiceProvider));
    this.defaultValidateBookingTimeActionProvider = SingleCheck.provider(DefaultValidateBookingTimeAction_Factory.create(timeProvider));
    this.defaultCreateBookingOptionsActionProvider = DefaultCreateBookingOptionsAction_Factory.create(passengerRepositoryProvider);
    // The booking-options action receives the same cached passenger repository as the
    // save-passenger action.
    this.createBookingOptionsActionProvider = SingleCheck.provider((Provider) defaultCreateBookingOptionsActionProvider);
    // Verification combines ride inquiry, the shared point-in-area action, booking time
    // validation, booking options, the snackbar queue and the computation scheduler.
    this.defaultVerificationDelegateProvider = DoubleCheck.provider(DefaultVerificationDelegate_Factory.create((Provider) defaultInquireRideActionProvider, provideProvider, (Provider) defaultValidateBookingTimeActionProvider, createBookingOptionsActionProvider, provideSnackbarEventQueueProvider, computationSchedulerProvider));
    // The persisted value is built from the knot module and the shared preferences and then cached
    // for both ticket reminder actions.
    this.provideTicketReminderPersistedValueProvider = DoubleCheck.provider(KnotModule_ProvideTicketReminderPersistedValue$feature_ride_creation_releaseFactory.create(knotModuleParam, sharedPreferencesProvider));
    // Both ticket reminder actions are unscoped, but each get still receives the one cached
    // persisted value.
    this.defaultShouldShowTicketReminderActionProvider = DefaultShouldShowTicketReminderAction_Factory.create(provideTicketReminderPersistedValueProvider);
    this.defaultSetTicketReminderSeenActionProvider = DefaultSetTicketReminderSeenAction_Factory.create(provideTicketReminderPersistedValueProvider);
    this.provideDialogEventsProvider = DoubleCheck.provider(KnotModule_ProvideDialogEventsFactory.create(knotModuleParam));
    this.defaultTicketReminderDelegateProvider = DoubleCheck.provider(DefaultTicketReminderDelegate_Factory.create(provideKnotProvider, (Provider) defaultShouldShowTicketReminderActionProvider, (Provider) defaultSetTicketReminderSeenActionProvider, provideDialogEventsProvider, provideDisposablesProvider));
    // builder(13, 0) declares thirteen single providers and no collection providers. All thirteen
    // added here are DoubleCheck-cached, so each get of the set contains the same delegate
    // instances. The dialog, snackbar, navigate, payment method reminder, marker, service area,
    // menu icon and bottom sheet delegates are not in it.
    this.setOfPrimeRegistrarOfStateProvider = SetFactory.<PrimeRegistrar<State>>builder(13, 0).addProvider(defaultAnnouncementsDelegateProvider).addProvider(defaultLocationPermissionDelegateProvider).addProvider(defaultOptionsDelegateProvider).addProvider(defaultReverseGeocodingDelegateProvider).addProvider(defaultMapDelegateProvider).addProvider(defaultMyLocationButtonDelegateProvider).addProvider(defaultBackButtonDelegateProvider).addProvider(defaultProductDelegateProvider).addProvider(defaultTimeSelectionDelegateProvider).addProvider(defaultLocationSelectionDelegateProvider).addProvider(defaultUserLocationDelegateProvider).addProvider(defaultVerificationDelegateProvider).addProvider(defaultTicketReminderDelegateProvider).build();
    // The bottom sheet content providers are unscoped: each get builds a new content object, but
    // every one wraps the same cached delegate.
    this.timeSelectionBottomSheetContentProvider = TimeSelectionBottomSheetContent_Factory.create((Provider) defaultTimeSelectionDelegateProvider);
    this.provideOriginContentProvider = LocationSelectionBottomSheetContentModule_ProvideOriginContentFactory.create(locationSelectionBottomSheetContentModuleParam, (Provider) defaultLocationSelectionDelegateProvider);
    this.provideDestinationContentProvider = LocationSelectionBottomSheetContentModule_ProvideDestinationContentFactory.create(locationSelectionBottomSheetContentModuleParam, (Provider) defaultLocationSelectionDelegateProvider);
    this.fixedStationBottomSheetContentProvider = FixedStationBottomSheetContent_Factory.create((Provider) defaultLocationSelectionDelegateProvider);
    this.optionsBottomSheetContentProvider = OptionsBottomSheetContent_Factory.create((Provider) defaultOptionsDelegateProvider);
    // The bottom sheet delegate receives the knot plus five content providers: time, origin,
    // destination, fixed station and options.
    this.defaultBottomSheetDelegateProvider = DoubleCheck.provider(DefaultBottomSheetDelegate_Factory.create(provideKnotProvider, timeSelectionBottomSheetContentProvider, provideOriginContentProvider, provideDestinationContentProvider, fixedStationBottomSheetContentProvider, optionsBottomSheetContentProvider));
    this.bottomSheetViewModelProvider = DoubleCheck.provider(BottomSheetViewModel_Factory.create(defaultBottomSheetDelegateProvider));
    // The snackbar and navigate delegates are the receiving side of the shared queues set up
    // earlier.
    this.defaultSnackbarDelegateProvider = DoubleCheck.provider(DefaultSnackbarDelegate_Factory.create(provideSnackbarEventQueueProvider));
    this.defaultNavigateDelegateProvider = DoubleCheck.provider(DefaultNavigateDelegate_Factory.create(provideNavigationEventQueueProvider));
    // The three payment actions come from the payment actions component; the order of these
    // assignments does not matter as long as all precede the reminder action below.
    this.findPreferredPaymentMethodActionProvider = new FindPreferredPaymentMethodActionProvider(paymentActionsComponentParam);
    this.getPaymentMethodTypesActionProvider = new GetPaymentMethodTypesActionProvider(paymentActionsComponentParam);
    this.getPaymentMethodsActionProvider = new GetPaymentMethodsActionProvider(paymentActionsComponentParam);
    // Unscoped: a new reminder check action is built on each get, but its only consumer is the
    // cached payment method reminder delegate.
    this.defaultShouldShowPaymentMethodReminderActionProvider = DefaultShouldShowPaymentMethodReminderAction_Factory.create(getPaymentMethodTypesActionProvider, getPaymentMethodsActionProvider, findPreferredPaymentMethodActionProvider);
    // This delegate receives both the navigation and the dialog queues as well as the shared
    // disposables.
    this.defaultPaymentMethodReminderDelegateProvider = DoubleCheck.provider(DefaultPaymentMethodReminderDelegate_Factory.create(provideKnotProvider, (Provider) defaultShouldShowPaymentMethodReminderActionProvider, provideNavigationEventQueueProvider, provideDialogEventsProvider, provideDisposablesProvider));
    this.defaultDialogDelegateProvider = DoubleCheck.provider(DefaultDialogDelegate_Factory.create(provideDialogEventsProvider));
    // The main view model receives the same cached back-button delegate for two consecutive
    // parameters, so both refer to one object.
    this.mainViewModelProvider = DoubleCheck.provider(MainViewModel_Factory.create((Provider) defaultLocationPermissionDelegateProvider, (Provider) defaultSnackbarDelegateProvider, (Provider) defaultNavigateDelegateProvider, (Provider) defaultBackButtonDelegateProvider, (Provider) defaultBackButtonDelegateProvider, (Provider) defaultTimeSelectionDelegateProvider, (Provider) defaultLocationSelectionDelegateProvider, (Provider) defaultPaymentMethodReminderDelegateProvider, (Provider) defaultTicketReminderDelegateProvider, (Provider) defaultDialogDelegateProvider));
    // Markers use the same cached point-in-area action as location selection and verification.
    this.defaultMarkerDelegateProvider = DoubleCheck.provider(DefaultMarkerDelegate_Factory.create(provideKnotProvider, provideProvider));
    this.serviceAreaCreatorProvider = new ServiceAreaCreatorProvider(baseComponentParam);
    this.defaultServiceAreaDelegateProvider = DoubleCheck.provider(DefaultServiceAreaDelegate_Factory.create(provideKnotProvider, serviceAreaCreatorProvider));
    // The map view model shares the map and user location delegates with the registrar set, so it
    // sees the same instances the holder registers.
    this.mapViewModelProvider = DoubleCheck.provider(MapViewModel_Factory.create((Provider) defaultMapDelegateProvider, (Provider) defaultMarkerDelegateProvider, (Provider) defaultServiceAreaDelegateProvider, (Provider) defaultUserLocationDelegateProvider));
    this.drawerRepoProvider = new DrawerRepoProvider(drawerComponentParam);
    // The menu icon delegate depends only on the drawer repository from the drawer component.
    this.defaultMenuIconDelegateProvider = DoubleCheck.provider(DefaultMenuIconDelegate_Factory.create(drawerRepoProvider));
    // As in the main view model, the one cached back-button delegate fills two parameters.
    this.buttonsViewModelProvider = DoubleCheck.provider(ButtonsViewModel_Factory.create((Provider) defaultMenuIconDelegateProvider, (Provider) defaultMyLocationButtonDelegateProvider, (Provider) defaultBackButtonDelegateProvider, (Provider) defaultBackButtonDelegateProvider));
    // The holder is the root: resolving it resolves the knot, disposables, registrar set and all
    // four view models, and through them every other provider above.
    this.rideCreationViewModelHolderProvider = DoubleCheck.provider(RideCreationViewModelHolder_Factory.create(provideKnotProvider, provideDisposablesProvider, setOfPrimeRegistrarOfStateProvider, bottomSheetViewModelProvider, mainViewModelProvider, mapViewModelProvider, buttonsViewModelProvider));
  }

  // Because the holder provider is DoubleCheck-cached, every call on one component instance
  // returns the same holder; the first call builds the whole graph.
  @Override
  public RideCreationViewModelHolder viewModelHolder() {
    return rideCreationViewModelHolderProvider.get();
  }

  // Collects inputs before build; any setter may be called again and simply replaces the earlier
  // value.
  public static final class Builder {
    private KnotModule knotModule;

    private GeocoderModule geocoderModule;

    private LanguageModule languageModule;

    private AreaContainsPointActionModule areaContainsPointActionModule;

    private LocationSelectionBottomSheetContentModule locationSelectionBottomSheetContentModule;

    private ProductPickerComponent productPickerComponent;

    private BaseComponent baseComponent;

    private DrawerComponent drawerComponent;

    private PaymentActionsComponent paymentActionsComponent;

    private Builder() {
    }

    /**
     * checkNotNull throws a NullPointerException on null, so an unset field can only come from
     * never calling the setter.
     */
    public Builder knotModule(KnotModule knotModule) {
      this.knotModule = Preconditions.checkNotNull(knotModule);
      return this;
    }

    /**
     * Optional: when not called, build substitutes a new GeocoderModule.
     */
    public Builder geocoderModule(GeocoderModule geocoderModule) {
      this.geocoderModule = Preconditions.checkNotNull(geocoderModule);
      return this;
    }

    /**
     * Optional: build falls back to a new LanguageModule.
     */
    public Builder languageModule(LanguageModule languageModule) {
      this.languageModule = Preconditions.checkNotNull(languageModule);
      return this;
    }

    /**
     * Optional: build falls back to a new AreaContainsPointActionModule, which then supplies the
     * shared point-in-area action.
     */
    public Builder areaContainsPointActionModule(
        AreaContainsPointActionModule areaContainsPointActionModule) {
      this.areaContainsPointActionModule = Preconditions.checkNotNull(areaContainsPointActionModule);
      return this;
    }

    /**
     * Optional: build falls back to a new LocationSelectionBottomSheetContentModule.
     */
    public Builder locationSelectionBottomSheetContentModule(
        LocationSelectionBottomSheetContentModule locationSelectionBottomSheetContentModule) {
      this.locationSelectionBottomSheetContentModule = Preconditions.checkNotNull(locationSelectionBottomSheetContentModule);
      return this;
    }

    /**
     * Required: build fails without a product picker component.
     */
    public Builder productPickerComponent(ProductPickerComponent productPickerComponent) {
      this.productPickerComponent = Preconditions.checkNotNull(productPickerComponent);
      return this;
    }

    /**
     * Required: the base component backs most adapter providers below.
     */
    public Builder baseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }

    /**
     * Required: only the drawer repository adapter uses it.
     */
    public Builder drawerComponent(DrawerComponent drawerComponent) {
      this.drawerComponent = Preconditions.checkNotNull(drawerComponent);
      return this;
    }

    /**
     * Required: the three payment action adapters use it.
     */
    public Builder paymentActionsComponent(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = Preconditions.checkNotNull(paymentActionsComponent);
      return this;
    }

    /**
     * Requirements are checked in field order: knotModule first, then the four optional modules
     * get defaults, then the four components are checked. checkBuilderRequirement throws
     * IllegalStateException naming the missing class, so forgetting knotModule fails before any
     * default is created.
     */
    public RideCreationComponent build() {
      Preconditions.checkBuilderRequirement(knotModule, KnotModule.class);
      if (geocoderModule == null) {
        this.geocoderModule = new GeocoderModule();
      }
      if (languageModule == null) {
        this.languageModule = new LanguageModule();
      }
      if (areaContainsPointActionModule == null) {
        this.areaContainsPointActionModule = new AreaContainsPointActionModule();
      }
      if (locationSelectionBottomSheetContentModule == null) {
        this.locationSelectionBottomSheetContentModule = new LocationSelectionBottomSheetContentModule();
      }
      Preconditions.checkBuilderRequirement(productPickerComponent, ProductPickerComponent.class);
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      Preconditions.checkBuilderRequirement(drawerComponent, DrawerComponent.class);
      Preconditions.checkBuilderRequirement(paymentActionsComponent, PaymentActionsComponent.class);
      return new DaggerRideCreationComponent(knotModule, geocoderModule, languageModule, areaContainsPointActionModule, locationSelectionBottomSheetContentModule, productPickerComponent, baseComponent, drawerComponent, paymentActionsComponent);
    }
  }

  // Only the cached announcements delegate uses it, so the base component is asked once per
  // component in practice.
  private static final class NotificationSenderProvider implements Provider<NotificationSender> {
    private final BaseComponent baseComponent;

    NotificationSenderProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public NotificationSender get() {
      // checkNotNullFromComponent throws a NullPointerException if the parent returns null, so a
      // missing binding in the parent surfaces at first resolution, not at build.
      return Preconditions.checkNotNullFromComponent(baseComponent.notificationSender());
    }
  }

  // Shared by the location permission delegate and the user location action; each of them triggers
  // its own call to the parent.
  private static final class PermissionRepositoryProvider implements Provider<PermissionRepository> {
    private final BaseComponent baseComponent;

    PermissionRepositoryProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public PermissionRepository get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.permissionRepository());
    }
  }

  // Serves both the uncached create-ride action and the cached inquire-ride action.
  private static final class IokiServiceProvider implements Provider<IokiService> {
    private final BaseComponent baseComponent;

    IokiServiceProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public IokiService get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.iokiService());
    }
  }

  // Feeds the passenger repository and the ticket reminder persisted value.
  private static final class SharedPreferencesProvider implements Provider<SharedPreferences> {
    private final BaseComponent baseComponent;

    SharedPreferencesProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.sharedPreferences());
    }
  }

  // Its only consumer is the booking time formatting action, itself rebuilt on each get but held
  // by the cached options delegate.
  private static final class TimeFormatterProvider implements Provider<TimeFormatter> {
    private final BaseComponent baseComponent;

    TimeFormatterProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public TimeFormatter get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.timeFormatter());
    }
  }

  // Read twice while the geocoder is first built, once for the locale and once for the Geocoder
  // itself.
  private static final class ContextProvider implements Provider<Context> {
    private final BaseComponent baseComponent;

    ContextProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.context());
    }
  }

  // Used only by the reverse-geocode action.
  private static final class AddressFormatterProvider implements Provider<AddressFormatter> {
    private final BaseComponent baseComponent;

    AddressFormatterProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public AddressFormatter get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.addressFormatter());
    }
  }

  // Supplies the IO scheduler to the reverse-geocode action; the computation scheduler has a
  // separate adapter below.
  private static final class IoSchedulerProvider implements Provider<Scheduler> {
    private final BaseComponent baseComponent;

    IoSchedulerProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.ioScheduler());
    }
  }

  // Shared by the reverse geocoding and verification delegates.
  private static final class ComputationSchedulerProvider implements Provider<Scheduler> {
    private final BaseComponent baseComponent;

    ComputationSchedulerProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.computationScheduler());
    }
  }

  // Read once when the cached viewport action is first built.
  private static final class BootstrapRepositoryProvider implements Provider<BootstrapRepository> {
    private final BaseComponent baseComponent;

    BootstrapRepositoryProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public BootstrapRepository get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository());
    }
  }

  // The only adapter backed by the product picker component.
  private static final class GetSelectedProductActionProvider implements Provider<GetSelectedProductAction> {
    private final ProductPickerComponent productPickerComponent;

    GetSelectedProductActionProvider(ProductPickerComponent productPickerComponent) {
      this.productPickerComponent = productPickerComponent;
    }

    @Override
    public GetSelectedProductAction get() {
      return Preconditions.checkNotNullFromComponent(productPickerComponent.getSelectedProductAction());
    }
  }

  // Asked separately by the time picker configuration action and the booking time validation
  // action.
  private static final class TimeProviderProvider implements Provider<TimeProvider> {
    private final BaseComponent baseComponent;

    TimeProviderProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public TimeProvider get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.timeProvider());
    }
  }

  // Used only by the user location action, which also depends on the permission repository.
  private static final class MyLocationProviderProvider implements Provider<MyLocationProvider> {
    private final BaseComponent baseComponent;

    MyLocationProviderProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public MyLocationProvider get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.myLocationProvider());
    }
  }

  // Used only by the service area delegate of the map view model.
  private static final class ServiceAreaCreatorProvider implements Provider<ServiceAreaCreator> {
    private final BaseComponent baseComponent;

    ServiceAreaCreatorProvider(BaseComponent baseComponent) {
      this.baseComponent = baseComponent;
    }

    @Override
    public ServiceAreaCreator get() {
      return Preconditions.checkNotNullFromComponent(baseComponent.serviceAreaCreator());
    }
  }

  // One of three inputs of the payment method reminder check, together with the methods and
  // preferred method actions.
  private static final class GetPaymentMethodTypesActionProvider implements Provider<GetPaymentMethodTypesAction> {
    private final PaymentActionsComponent paymentActionsComponent;

    GetPaymentMethodTypesActionProvider(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = paymentActionsComponent;
    }

    @Override
    public GetPaymentMethodTypesAction get() {
      return Preconditions.checkNotNullFromComponent(paymentActionsComponent.getPaymentMethodTypesAction());
    }
  }

  // Rebuilt reminder actions ask the parent again each time, since this adapter does not cache.
  private static final class GetPaymentMethodsActionProvider implements Provider<GetPaymentMethodsAction> {
    private final PaymentActionsComponent paymentActionsComponent;

    GetPaymentMethodsActionProvider(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = paymentActionsComponent;
    }

    @Override
    public GetPaymentMethodsAction get() {
      return Preconditions.checkNotNullFromComponent(paymentActionsComponent.getPaymentMethodsAction());
    }
  }

  // Passed last to the reminder action's factory although its field is assigned first.
  private static final class FindPreferredPaymentMethodActionProvider implements Provider<FindPreferredPaymentMethodAction> {
    private final PaymentActionsComponent paymentActionsComponent;

    FindPreferredPaymentMethodActionProvider(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = paymentActionsComponent;
    }

    @Override
    public FindPreferredPaymentMethodAction get() {
      return Preconditions.checkNotNullFromComponent(paymentActionsComponent.findPreferredPaymentMethodAction());
    }
  }

  // The only adapter backed by the drawer component; it serves the menu icon delegate.
  private static final class DrawerRepoProvider implements Provider<DrawerRepository> {
    private final DrawerComponent drawerComponent;

    DrawerRepoProvider(DrawerComponent drawerComponent) {
      this.drawerComponent = drawerComponent;
    }

    @Override
    public DrawerRepository get() {
      return Preconditions.checkNotNullFromComponent(drawerComponent.drawerRepo());
    }
  }
}
