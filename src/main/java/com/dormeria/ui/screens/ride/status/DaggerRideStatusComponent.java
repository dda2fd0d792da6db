/*
 * Builds the ride status screen's object graph from a ride status module, a product module and the
 * base component. The builder requires the ride status module, the base component and the payment
 * actions component, and creates a product module when none is set. Ride id and mode come from the
 * module on each call. The products action and the rating criteria action are built fresh for each
 * request. The view model is created once per component, behind double-checked locking, and then
 * reused.
 */
package com.dormeria.ui.screens.ride.status;

import com.dormeria.BaseComponent;
import com.dormeria.domain.payment.actions.PaymentActionsComponent;
import com.dormeria.domain.ride.actions.DefaultGetRideAction;
import com.dormeria.lib.product.GetAllProductsAction;
import com.dormeria.lib.product.ProductModule;
import com.dormeria.lib.product.ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory;
import com.dormeria.ui.screens.ride.rating.DefaultGetRatingCriteriaAction;
import com.dormeria.ui.screens.ride.status.model.RideMode;

import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

public final class DaggerRideStatusComponent implements RideStatusComponent {
  private final RideStatusModule rideStatusModule;

  private final ProductModule productModule;

  private final BaseComponent baseComponent;

  /**
   * Holds a MemoizedSentinel until the view model is first built and the view model afterwards. It
   * is volatile so that the unlocked first read sees a fully published instance.
   */
  private volatile Object rideStatusViewModel = new MemoizedSentinel();

  private DaggerRideStatusComponent(RideStatusModule rideStatusModuleParam,
      ProductModule productModuleParam, BaseComponent baseComponentParam) {
    this.rideStatusModule = rideStatusModuleParam;
    this.productModule = productModuleParam;
    this.baseComponent = baseComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new action on each call, built from the product module and the base component's
   * bootstrap repository. checkNotNullFromComponent throws if the base component returns null.
   */
  private GetAllProductsAction getAllProductsAction() {
    return ProductModule_ProvideGetAllProductsAction$lib_product_releaseFactory.provideGetAllProductsAction$lib_product_release(productModule, Preconditions.checkNotNullFromComponent(baseComponent.bootstrapRepository()));
  }

  /**
   * Pairs a ride lookup over the base component's service with its own products action, separate
   * from the one passed to the view model.
   */
  private DefaultGetRatingCriteriaAction defaultGetRatingCriteriaAction() {
    return new DefaultGetRatingCriteriaAction(new DefaultGetRideAction(Preconditions.checkNotNullFromComponent(baseComponent.iokiService())), getAllProductsAction());
  }

  @Override
  public String getRideId() {
    return Preconditions.checkNotNullFromProvides(rideStatusModule.provideRideId());
  }

  @Override
  public RideMode getRideMode() {
    return Preconditions.checkNotNullFromProvides(rideStatusModule.provideRideMode());
  }

  @Override
  public RideStatusViewModel getRideStatusViewModel() {
    // The first check happens without the lock, so once the view model is built, later calls
    // return it without synchronizing.
    Object local = rideStatusViewModel;
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel and reads the field again, because another thread may have built the
      // view model while this one waited for the lock.
      synchronized (local) {
        local = rideStatusViewModel;
        if (local instanceof MemoizedSentinel) {
          local = new RideStatusViewModel(getRideId(), getRideMode(), Preconditions.checkNotNullFromProvides(rideStatusModule.provideCompositeDisposable()), Preconditions.checkNotNullFromComponent(baseComponent.rideObserver()), getAllProductsAction(), defaultGetRatingCriteriaAction(), Preconditions.checkNotNullFromComponent(baseComponent.iokiService()), Preconditions.checkNotNullFromComponent(baseComponent.timeProvider()), Preconditions.checkNotNullFromComponent(baseComponent.resources()), Preconditions.checkNotNullFromComponent(baseComponent.timeFormatter()), Preconditions.checkNotNullFromComponent(baseComponent.timeRangeFormatter()), Preconditions.checkNotNullFromComponent(baseComponent.addressFormatter()), Preconditions.checkNotNullFromComponent(baseComponent.computationScheduler()));
          // reentrantCheck throws if building the view model already stored a different instance
          // in the field; otherwise the new instance is stored.
          rideStatusViewModel = DoubleCheck.reentrantCheck(rideStatusViewModel, local);
        }
      }
    }
    return (RideStatusViewModel) local;
  }

  /**
   * PaymentActionsComponent is a required dependency, though nothing of it is bound yet.
   */
  public static final class Builder {
    private RideStatusModule rideStatusModule;

    private ProductModule productModule;

    private BaseComponent baseComponent;

    private PaymentActionsComponent paymentActionsComponent;

    private Builder() {
    }

    public Builder rideStatusModule(RideStatusModule rideStatusModule) {
      this.rideStatusModule = Preconditions.checkNotNull(rideStatusModule);
      return this;
    }

    public Builder baseComponent(BaseComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }

    public Builder paymentActionsComponent(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = Preconditions.checkNotNull(paymentActionsComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the class when a required
     * dependency was not set.
     */
    public RideStatusComponent build() {
      Preconditions.checkBuilderRequirement(rideStatusModule, RideStatusModule.class);
      // The builder has no setter for productModule, so it is always null here and a default
      // module is created.
      if (productModule == null) {
        this.productModule = new ProductModule();
      }
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      Preconditions.checkBuilderRequirement(paymentActionsComponent, PaymentActionsComponent.class);
      return new DaggerRideStatusComponent(rideStatusModule, productModule, baseComponent);
    }
  }
}
