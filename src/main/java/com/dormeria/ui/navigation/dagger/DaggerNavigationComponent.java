/*
 * Builds a `NavigationViewModel.Factory` by wiring repositories from three parent components
 * (`BaseComponent`, `TrackingComponent`, `OnboardingComponent`) through six module or provider
 * objects. `Builder` collects these inputs, and `build()` fills in defaults for the six optional
 * ones. It then requires the three components before calling the private constructor.
 * `navigationViewModelFactory()` is the only public product. It pulls in a workflow-detection
 * action and a master deep-link parser, and each is assembled by a chain of private helper
 * methods. No helper stores its result in a field, so every call walks the whole chain again from
 * the parent components' accessors.
 */
package com.dormeria.ui.navigation.dagger;

import com.dormeria.BaseComponent;
import com.dormeria.feature.failedpayment.primer.action.DefaultShouldShowFailedPaymentsPrimingAction;
import com.dormeria.feature.user.missing.email.DefaultUserHasMissingEmailAction;
import com.dormeria.lib.local.storage.PersistedValue;
import com.dormeria.lib.navigator.deeplink.DeepLinkParser;
import com.dormeria.lib.product.GetAllProductsAction;
import com.dormeria.lib.product.ProductModule;
import com.dormeria.lib.product.ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory;
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory;
import com.dormeria.lib.product.picker.dagger.ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory;
import com.dormeria.lib.product.picker.primer.action.ShouldShowProductPickerPrimerAction;
import com.dormeria.lib.product.picker.primer.dagger.ProductPickerPrimerModule;
import com.dormeria.lib.product.picker.primer.dagger.ProductPickerPrimerModule_ProvideShouldShowProductPrimerAction$lib_product_picker_releaseFactory;
import com.dormeria.lib.tracking.TrackingComponent;
import com.dormeria.marketing.primer.MarketingPrimerModule;
import com.dormeria.marketing.primer.MarketingPrimerModule_ProvideShouldShowMarketingPrimerActionFactory;
import com.dormeria.marketing.primer.action.ShouldShowMarketingPrimerAction;
import com.dormeria.ui.navigation.NavigationViewModel;
import com.dormeria.ui.navigation.NavigationViewModel_Factory_Provider_ProvideFactoryFactory;
import com.dormeria.ui.navigation.actions.DefaultDetectWorkflowAction;
import com.dormeria.ui.navigation.deeplink.MasterDeepLinkParser;
import com.dormeria.ui.navigation.deeplink.RideCreationDeepLinkParser;
import com.dormeria.ui.navigation.deeplink.RideCreationDeepLinkParser_Provider_ProvideFactory;
import com.dormeria.ui.navigation.firebase.FirebaseRideDeepLinkParser;
import com.dormeria.ui.screens.onboarding.OnboardingComponent;
import com.dormeria.utils.rx.SharedPreferenceListener;

import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Set;

public final class DaggerNavigationComponent implements NavigationComponent {
  private final BaseComponent baseComponent;

  private final TrackingComponent trackingComponent;

  private final OnboardingComponent onboardingComponent;

  private final RideCreationDeepLinkParser.Provider rideCreationDeepLinkParserProvider;

  private final NavigationViewModel.Factory.Provider navigationViewModelProvider;

  private final ProductPickerPrimerModule productPickerPrimerModule;

  private final ProductPickerModule productPickerModule;

  private final MarketingPrimerModule marketingPrimerModule;

  private final ProductModule productModule;

  private final DaggerNavigationComponent navigationComponent = this;

  /**
   * Private, so instances come only from `Builder.build()`, which has already replaced null
   * modules with defaults and checked that the three components are present. None of these fields
   * is null afterwards.
   */
  private DaggerNavigationComponent(RideCreationDeepLinkParser.Provider rideCreationDeepLinkParserProviderParam,
      NavigationViewModel.Factory.Provider navigationViewModelProviderParam, ProductPickerPrimerModule productPickerPrimerModuleParam,
      ProductPickerModule productPickerModuleParam, MarketingPrimerModule marketingPrimerModuleParam,
      ProductModule productModuleParam, BaseComponent baseComponentParam,
      TrackingComponent trackingComponentParam, OnboardingComponent onboardingComponentParam) {
    this.baseComponent = baseComponentParam;
    this.trackingComponent = trackingComponentParam;
    this.onboardingComponent = onboardingComponentParam;
    this.rideCreationDeepLinkParserProvider = rideCreationDeepLinkParserProviderParam;
    this.navigationViewModelProvider = navigationViewModelProviderParam;
    this.productPickerPrimerModule = productPickerPrimerModuleParam;
    this.productModule = productModuleParam;
    this.productPickerModule = productPickerModuleParam;
    this.marketingPrimerModule = marketingPrimerModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private GetAllProductsAction getAllProductsAction() {
    // `checkNotNullFromComponent` throws as soon as a parent component hands back null. A missing
    // repository therefore fails here, not later inside the action.
    return ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory.provideGetAllProductsAction$lib_product_release(productModule, Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()));
  }

  private SharedPreferenceListener<String> selectedProductIdSharedPreferenceListenerOfString(
      ) {
    // Reads the same `sharedPreferences()` as the persisted value below. The listener and the
    // saved value therefore observe and write one preference store.
    return ProductPickerModule_ProvideSelectedProductIdListener$lib_product_picker_releaseFactory.provideSelectedProductIdListener$lib_product_picker_release(productPickerModule, Preconditions.checkNotNullFromComponent(baseComponent.sharedPreferences()));
  }

  private PersistedValue<String> selectedProductIdPersistedValueOfString() {
    return ProductPickerModule_ProvideSelectedProductPersistedValue$lib_product_picker_releaseFactory.provideSelectedProductPersistedValue$lib_product_picker_release(productPickerModule, Preconditions.checkNotNullFromComponent(baseComponent.sharedPreferences()));
  }

  private SaveSelectedProductAction saveSelectedProductAction() {
    // Builds a new persisted value on every call instead of reusing one held by this component.
    return ProductPickerModule_ProvideSaveSelectedProductAction$lib_product_picker_releaseFactory.provideSaveSelectedProductAction$lib_product_picker_release(productPickerModule, selectedProductIdPersistedValueOfString());
  }

  private ShouldShowProductPickerPrimerAction shouldShowProductPickerPrimerAction() {
    // The three argument helpers run in order on each call. One primer action therefore bundles
    // the product list, the selected-id listener and the save action over the shared preferences.
    return ProductPickerPrimerModule_ProvideShouldShowProductPrimerAction$lib_product_picker_releaseFactory.provideShouldShowProductPrimerAction$lib_product_picker_release(productPickerPrimerModule, getAllProductsAction(), selectedProductIdSharedPreferenceListenerOfString(), saveSelectedProductAction());
  }

  private ShouldShowMarketingPrimerAction shouldShowMarketingPrimerAction() {
    // Needs the bootstrap and user-profile repositories plus the context from `BaseComponent`. A
    // null from any of the three throws before the module method runs.
    return MarketingPrimerModule_ProvideShouldShowMarketingPrimerActionFactory.provideShouldShowMarketingPrimerAction(marketingPrimerModule, Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()), Preconditions.checkNotNullFromComponent(baseComponent.userProfileRepository()), Preconditions.checkNotNullFromComponent(baseComponent.context()));
  }

  private DefaultShouldShowFailedPaymentsPrimingAction defaultShouldShowFailedPaymentsPrimingAction(
      ) {
    // Depends only on the bootstrap repository.
    return new DefaultShouldShowFailedPaymentsPrimingAction(Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()));
  }

  private DefaultUserHasMissingEmailAction defaultUserHasMissingEmailAction() {
    return new DefaultUserHasMissingEmailAction(Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()), Preconditions.checkNotNullFromComponent(baseComponent.userProfileRepository()));
  }

  private DefaultDetectWorkflowAction defaultDetectWorkflowAction() {
    // Gathers twelve dependencies, and the argument order must match the
    // `DefaultDetectWorkflowAction` constructor exactly. Eight come straight from parent
    // components: six from `BaseComponent`, one from `TrackingComponent` and one from
    // `OnboardingComponent`. The last four are built by the helpers above. One call here therefore
    // triggers the whole product, marketing, payment and email sub-chains.
    return new DefaultDetectWorkflowAction(Preconditions.checkNotNullFromComponent(baseComponent.userAuthRepository()), Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()), Preconditions.checkNotNullFromComponent(baseComponent.userProfileRepository()), Preconditions.checkNotNullFromComponent(baseComponent.currentRideRepository()), Preconditions.checkNotNullFromComponent(baseComponent.permissionRepository()), Preconditions.checkNotNullFromComponent(trackingComponent.trackingConfiguration()), Preconditions.checkNotNullFromComponent(baseComponent.permissionRationaleSuppression()), Preconditions.checkNotNullFromComponent(onboardingComponent.onboardingPersistedValue()), shouldShowProductPickerPrimerAction(), shouldShowMarketingPrimerAction(), defaultShouldShowFailedPaymentsPrimingAction(), defaultUserHasMissingEmailAction());
  }

  private DeepLinkParser provide() {
    // Hands the ride-creation provider the app resources it needs to build its parser.
    return RideCreationDeepLinkParser_Provider_ProvideFactory.provide(rideCreationDeepLinkParserProvider, Preconditions.checkNotNullFromComponent(baseComponent.resources()));
  }

  private Set<DeepLinkParser> setOfDeepLinkParser() {
    // The size hint 2 matches the two `add` calls. Because the result is a `Set`, two parsers that
    // compare equal would collapse into one entry.
    return SetBuilder.<DeepLinkParser>newSetBuilder(2).add(provide()).add(new FirebaseRideDeepLinkParser()).build();
  }

  private MasterDeepLinkParser masterDeepLinkParser() {
    // `MasterDeepLinkParser` receives both parsers as a single set rather than one at a time.
    return new MasterDeepLinkParser(setOfDeepLinkParser());
  }

  @Override
  public NavigationViewModel.Factory navigationViewModelFactory() {
    // Each call builds a new workflow action and deep-link parser. Two factories obtained from the
    // same component share no action instances created here.
    return NavigationViewModel_Factory_Provider_ProvideFactoryFactory.provideFactory(navigationViewModelProvider, defaultDetectWorkflowAction(), masterDeepLinkParser());
  }

  /**
   * Collects the dependencies for one component, and every setter returns the builder so calls can
   * be chained. Call `build()` last.
   */
  public static final class Builder {
    /**
     * The three component fields stay null until set, and `build()` rejects the component if any
     * of them is still null.
     */
    private BaseComponent baseComponent;

    private TrackingComponent trackingComponent;

    private OnboardingComponent onboardingComponent;

    /**
     * The six provider and module fields are optional, and `build()` creates defaults for any left
     * null.
     */
    private RideCreationDeepLinkParser.Provider rideCreationDeepLinkParserProvider;

    private NavigationViewModel.Factory.Provider navigationViewModelProvider;

    private ProductPickerPrimerModule productPickerPrimerModule;

    private ProductPickerModule productPickerModule;

    private MarketingPrimerModule marketingPrimerModule;

    private ProductModule productModule;

    private Builder() {
    }

    /**
     * This overload and the next share the name `provider` and differ only in parameter type.
     * Passing null throws immediately instead of falling back to a default.
     */
    public Builder provider(RideCreationDeepLinkParser.Provider provider) {
      this.rideCreationDeepLinkParserProvider = Preconditions.checkNotNull(provider);
      return this;
    }

    public Builder provider(NavigationViewModel.Factory.Provider provider) {
      this.navigationViewModelProvider = Preconditions.checkNotNull(provider);
      return this;
    }

    public Builder productPickerPrimerModule(ProductPickerPrimerModule productPickerPrimerModule) {
      this.productPickerPrimerModule = Preconditions.checkNotNull(productPickerPrimerModule);
      return this;
    }

    public Builder productPickerModule(ProductPickerModule productPickerModule) {
      this.productPickerModule = Preconditions.checkNotNull(productPickerModule);
      return this;
    }

    public Builder marketingPrimerModule(MarketingPrimerModule marketingPrimerModule) {
      this.marketingPrimerModule = Preconditions.checkNotNull(marketingPrimerModule);
      return this;
    }

    public Builder productModule(ProductModule productModule) {
      this.productModule = Preconditions.checkNotNull(productModule);
      return this;
    }

    public Builder baseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }

    public Builder trackingComponent(TrackingComponent trackingComponent) {
      this.trackingComponent = Preconditions.checkNotNull(trackingComponent);
      return this;
    }

    public Builder onboardingComponent(OnboardingComponent onboardingComponent) {
      this.onboardingComponent = Preconditions.checkNotNull(onboardingComponent);
      return this;
    }

    /**
     * Defaults are written back into the builder's fields, so calling `build()` twice gives two
     * components that share the same module instances.
     */
    public NavigationComponent build() {
      if (rideCreationDeepLinkParserProvider == null) {
        this.rideCreationDeepLinkParserProvider = new RideCreationDeepLinkParser.Provider();
      }
      if (navigationViewModelProvider == null) {
        this.navigationViewModelProvider = new NavigationViewModel.Factory.Provider();
      }
      if (productPickerPrimerModule == null) {
        this.productPickerPrimerModule = new ProductPickerPrimerModule();
      }
      if (productPickerModule == null) {
        this.productPickerModule = new ProductPickerModule();
      }
      if (marketingPrimerModule == null) {
        this.marketingPrimerModule = new MarketingPrimerModule();
      }
      if (productModule == null) {
        this.productModule = new ProductModule();
      }
      // Runs after the defaults are filled, because only these three inputs have no default. Each
      // check throws when its component was never supplied.
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      Preconditions.checkBuilderRequirement(trackingComponent, TrackingComponent.class);
      Preconditions.checkBuilderRequirement(onboardingComponent, OnboardingComponent.class);
      return new DaggerNavigationComponent(rideCreationDeepLinkParserProvider, navigationViewModelProvider, productPickerPrimerModule, productPickerModule, marketingPrimerModule, productModule, baseComponent, trackingComponent, onboardingComponent);
    }
  }
}
