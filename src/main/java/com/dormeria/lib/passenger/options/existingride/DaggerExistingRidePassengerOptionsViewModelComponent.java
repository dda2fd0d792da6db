/*
 * Wires an ExistingRidePassengerOptionsViewModel from three sources: a RideIdModule for the ride
 * id, a ProductModule for the products action, and a BaseComponent for the bootstrap repository,
 * locale, iokiService and ride observer. Builder collects these, and build validates them before
 * the private constructor stores them. viewModel then assembles each action through the private
 * helper methods, which read the stored modules and component again on every call.
 */
package com.dormeria.lib.passenger.options.existingride;

import com.dormeria.BaseComponent;
import com.dormeria.domain.payment.actions.DefaultFormatMoneyAction;
import com.dormeria.lib.passenger.options.actions.DefaultCalculateNewFareAction;
import com.dormeria.lib.passenger.options.actions.DefaultUpdatePassengersOnRideAction;
import com.dormeria.lib.product.GetAllProductsAction;
import com.dormeria.lib.product.ProductModule;
import com.dormeria.lib.product.ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory;

import dagger.internal.Preconditions;

public final class DaggerExistingRidePassengerOptionsViewModelComponent implements ExistingRidePassengerOptionsViewModelComponent {
  private final DaggerExistingRidePassengerOptionsViewModelComponent existingRidePassengerOptionsViewModelComponent = this;

  private final ProductModule productModule;

  private final BaseComponent baseComponent;

  private final RideIdModule rideIdModule;

  private DaggerExistingRidePassengerOptionsViewModelComponent(RideIdModule rideIdModuleParam,
      ProductModule productModuleParam, BaseComponent baseComponentParam) {
    this.productModule = productModuleParam;
    this.baseComponent = baseComponentParam;
    this.rideIdModule = rideIdModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call asks productModule for a new provision using the bootstrap repository; a null
   * repository from baseComponent throws NullPointerException before it reaches the module.
   */
  private GetAllProductsAction getAllProductsAction() {
    return ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory.provideGetAllProductsAction$lib_product_release(productModule, Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()));
  }

  private DefaultFormatMoneyAction defaultFormatMoneyAction() {
    return new DefaultFormatMoneyAction(Preconditions.checkNotNullFromComponent(baseComponent.locale()));
  }

  private DefaultCalculateNewFareAction defaultCalculateNewFareAction() {
    return new DefaultCalculateNewFareAction(Preconditions.checkNotNullFromComponent(baseComponent.iokiService()));
  }

  /**
   * Fetches iokiService from baseComponent separately from defaultCalculateNewFareAction, so each
   * action gets whatever the component returns on that call.
   */
  private DefaultUpdatePassengersOnRideAction defaultUpdatePassengersOnRideAction() {
    return new DefaultUpdatePassengersOnRideAction(Preconditions.checkNotNullFromComponent(baseComponent.iokiService()));
  }

  /**
   * Nothing is cached, so each call builds a fresh view model with freshly built actions.
   * Arguments are evaluated left to right: the products action is created first, and a null from
   * baseComponent fails before any later action is built.
   */
  @Override
  public ExistingRidePassengerOptionsViewModel viewModel() {
    return new ExistingRidePassengerOptionsViewModel(getAllProductsAction(), RideIdModule_ProvideRideIdFactory.provideRideId(rideIdModule), Preconditions.checkNotNullFromComponent(baseComponent.rideObserver()), defaultFormatMoneyAction(), defaultCalculateNewFareAction(), defaultUpdatePassengersOnRideAction());
  }

  /**
   * Each setter rejects null at once with NullPointerException; calling one twice keeps the last
   * value.
   */
  public static final class Builder {
    private ProductModule productModule;

    private BaseComponent baseComponent;

    private RideIdModule rideIdModule;

    private Builder() {
    }

    public Builder rideIdModule(RideIdModule rideIdModule) {
      this.rideIdModule = Preconditions.checkNotNull(rideIdModule);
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

    /**
     * The order of checks decides the error: a missing rideIdModule throws IllegalStateException
     * before baseComponent is checked. A missing productModule is not an error and is replaced by
     * one built with its no-arg constructor.
     */
    public ExistingRidePassengerOptionsViewModelComponent build() {
      Preconditions.checkBuilderRequirement(rideIdModule, RideIdModule.class);
      if (productModule == null) {
        this.productModule = new ProductModule();
      }
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      return new DaggerExistingRidePassengerOptionsViewModelComponent(rideIdModule, productModule, baseComponent);
    }
  }
}
