/*
 * Implements AppComponent by building every object from the four parts passed to its builder.
 * Create it with builder(), set all four parts, then call build(), which throws if any part is
 * missing. Apart from the TrackingConfiguration, nothing is kept between calls: environment,
 * actions, view models and the onboarding value are made anew on each request. Each
 * getViewModelFactory call makes a new factory over a new map, and each map entry constructs its
 * view model only when asked, so building the map is cheap.
 */
package com.dormeria.dagger.component;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dormeria.BaseComponent;
import com.dormeria.dagger.ViewModelFactory;
import com.dormeria.dagger.module.EnvironmentModule;
import com.dormeria.dagger.module.EnvironmentModule_ProvideEnvironmentFactory;
import com.dormeria.domain.user.actions.DefaultUpdateUserFlagsAction;
import com.dormeria.lib.environment.Environment;
import com.dormeria.lib.local.storage.PersistedValue;
import com.dormeria.lib.navigation.drawer.DrawerComponent;
import com.dormeria.lib.product.ProductModule;
import com.dormeria.lib.product.ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory;
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction;
import com.dormeria.lib.product.picker.dagger.ProductPickerComponent;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory;
import com.dormeria.lib.root.viewmodel.RootCheckerViewModel;
import com.dormeria.lib.termsofservice.NewTermsViewModel;
import com.dormeria.lib.tracking.TrackingConfiguration;
import com.dormeria.lib.user.actions.LogoutUserAction;
import com.dormeria.ui.screens.main.ClientTimeOffsetViewModel;
import com.dormeria.ui.screens.main.DefaultNavigationDrawerViewModel;
import com.dormeria.ui.screens.main.GlobalNotificationsViewModel;
import com.dormeria.ui.screens.main.MainActivity;
import com.dormeria.ui.screens.main.NavigationDrawerViewModel;
import com.dormeria.ui.screens.main.OutdatedVersionViewModel;
import com.dormeria.ui.screens.main.TermsOfServiceViewModel;
import com.dormeria.ui.screens.main.UserUnauthorizedViewModel;
import com.dormeria.ui.screens.main.actions.DefaultGetLogoForProductAction;
import com.dormeria.ui.screens.main.actions.DefaultLoadNavigationDrawerInitialDataAction;
import com.dormeria.ui.screens.onboarding.OnboardingDone;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Each request creates a new view model; the TrackingConfiguration is one per component.
 */
public final class DaggerAppComponent implements AppComponent {
  private final BaseComponent baseComponent;

  private final DrawerComponent drawerComponent;

  private final ProductPickerComponent productPickerComponent;

  private final EnvironmentModule environmentModule;

  /**
   * These modules are created here rather than passed in, so build() doesn't require them.
   */
  private final ProductModule productModule = new ProductModule();

  private final ProductPickerModule productPickerModule = new ProductPickerModule();

  /**
   * DoubleCheck creates the configuration on the first get() and returns that same object
   * afterwards, under a lock.
   */
  private final Provider<TrackingConfiguration> trackingConfigurationProvider = DoubleCheck.provider(TrackingConfiguration::new);

  /**
   * Private, so construction goes through Builder.build(), which has checked that all four
   * arguments are set.
   */
  private DaggerAppComponent(EnvironmentModule environmentModuleParam, BaseComponent baseComponentParam,
      DrawerComponent drawerComponentParam, ProductPickerComponent productPickerComponentParam) {
    this.environmentModule = environmentModuleParam;
    this.baseComponent = baseComponentParam;
    this.drawerComponent = drawerComponentParam;
    this.productPickerComponent = productPickerComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not stored in a field: each call goes back to the module, so every caller gets an Environment
   * built at that moment.
   */
  private Environment environment() {
    return EnvironmentModule_ProvideEnvironmentFactory.provideEnvironment(environmentModule);
  }

  /**
   * First builds the selected-product persisted value over the base component's SharedPreferences,
   * then hands it to the module method that makes the save action.
   */
  private SaveSelectedProductAction saveSelectedProductAction() {
    return ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory.provideSaveSelectedProductAction$lib_product_picker_release(productPickerModule, ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory.provideSelectedProductPersistedValue$lib_product_picker_release(productPickerModule, baseComponent.sharedPreferences()));
  }

  /**
   * Supplies the five constructor arguments in order: a logout action, the drawer's initial-data
   * loader, the product-logo lookup, the environment label, and the save-selected-product action.
   * checkNotNullFromProvides throws a NullPointerException if the label provider returns null.
   */
  private DefaultNavigationDrawerViewModel defaultNavigationDrawerViewModel() {
    return new DefaultNavigationDrawerViewModel(
        new LogoutUserAction(baseComponent.iokiService(), baseComponent.userAuthRepository(), baseComponent.apiEvents()),
        new DefaultLoadNavigationDrawerInitialDataAction(baseComponent.userAuthRepository(), baseComponent.userProfileRepository(), baseComponent.bootstrapRepository(), productPickerComponent.getSelectedProductAction()),
        new DefaultGetLogoForProductAction(baseComponent.bootstrapRepository(), ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory.provideGetAllProductsAction$lib_product_release(productModule, baseComponent.bootstrapRepository())),
        Preconditions.checkNotNullFromProvides(environmentModule.provideEnvironmentText(environment())),
        saveSelectedProductAction());
  }

  /**
   * Eight entries, the capacity given to newMapBuilder. Each value is a Provider lambda or
   * constructor reference, so a view model is only constructed when the factory asks for its
   * class. Requests for NavigationDrawerViewModel are answered with a
   * DefaultNavigationDrawerViewModel.
   */
  private Map<Class<?>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
    return MapBuilder.<Class<?>, Provider<ViewModel>>newMapBuilder(8)
        .put(GlobalNotificationsViewModel.class, () -> new GlobalNotificationsViewModel(baseComponent.iokiService(), environment(), baseComponent.sharedPreferences()))
        .put(TermsOfServiceViewModel.class, () -> new TermsOfServiceViewModel(baseComponent.apiEvents()))
        .put(OutdatedVersionViewModel.class, () -> new OutdatedVersionViewModel(baseComponent.apiEvents(), baseComponent.iokiService()))
        .put(NavigationDrawerViewModel.class, this::defaultNavigationDrawerViewModel)
        .put(UserUnauthorizedViewModel.class, () -> new UserUnauthorizedViewModel(baseComponent.apiEvents()))
        .put(ClientTimeOffsetViewModel.class, () -> new ClientTimeOffsetViewModel(baseComponent.apiEvents(), baseComponent.timeProvider()))
        .put(RootCheckerViewModel.class, RootCheckerViewModel::new)
        .put(NewTermsViewModel.class, () -> new NewTermsViewModel(baseComponent.iokiService(), new DefaultUpdateUserFlagsAction(baseComponent.iokiService())))
        .build();
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    // A new factory over a new map on every call; the factory looks up each request by its class
    // in that map.
    return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Sets MainActivity's two injected fields. It must run before the activity reads
   * drawerRepository or environment.
   */
  @Override
  public void inject(MainActivity activity) {
    activity.drawerRepository = drawerComponent.drawerRepo();
    activity.environment = environment();
  }

  @Override
  public TrackingConfiguration trackingConfiguration() {
    // Returns the cached configuration, so every caller shares one.
    return trackingConfigurationProvider.get();
  }

  @Override
  public PersistedValue<Boolean> onboardingPersistedValue() {
    // A new OnboardingDone over the base component's SharedPreferences on every call.
    return new OnboardingDone(baseComponent.sharedPreferences());
  }

  /**
   * Collects the four required parts. Each setter rejects null at once with checkNotNull.
   */
  public static final class Builder {
    private EnvironmentModule environmentModule;

    private BaseComponent baseComponent;

    private DrawerComponent drawerComponent;

    private ProductPickerComponent productPickerComponent;

    private Builder() {
    }

    public Builder environmentModule(EnvironmentModule environmentModule) {
      this.environmentModule = Preconditions.checkNotNull(environmentModule);
      return this;
    }

    public Builder baseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }

    public Builder drawerComponent(DrawerComponent drawerComponent) {
      this.drawerComponent = Preconditions.checkNotNull(drawerComponent);
      return this;
    }

    public Builder productPickerComponent(ProductPickerComponent productPickerComponent) {
      this.productPickerComponent = Preconditions.checkNotNull(productPickerComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException for the first part that was never set,
     * naming its class.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(environmentModule, EnvironmentModule.class);
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      Preconditions.checkBuilderRequirement(drawerComponent, DrawerComponent.class);
      Preconditions.checkBuilderRequirement(productPickerComponent, ProductPickerComponent.class);
      return new DaggerAppComponent(environmentModule, baseComponent, drawerComponent, productPickerComponent);
    }
  }
}
