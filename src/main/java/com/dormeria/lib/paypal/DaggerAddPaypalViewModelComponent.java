/*
 * Builds the PayPal view model for its screen. The builder collects the two parent components,
 * build() checks that both were given, and each addPaypalViewModel call hands the view model its
 * own new PaypalClient.
 */
package com.dormeria.lib.paypal;

import com.dormeria.BaseComponent;
import com.dormeria.domain.payment.actions.PaymentActionsComponent;
import com.dormeria.stubs.paypal.PaypalClient;

import dagger.internal.Preconditions;

/**
 * Both dependencies are required, though the view model reads nothing from them; every call
 * builds a new view model.
 */
public final class DaggerAddPaypalViewModelComponent implements AddPaypalViewModelComponent {
  private DaggerAddPaypalViewModelComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public AddPaypalViewModel addPaypalViewModel() {
    return new AddPaypalViewModel(new PaypalClient());
  }

  public static final class Builder {
    private BaseComponent baseComponent;

    private PaymentActionsComponent paymentActionsComponent;

    private Builder() {
    }

    public Builder baseComponent(BaseComponent baseComponent) {
      // checkNotNull throws NullPointerException at once for a null argument, so a null component
      // fails at the setter rather than later.
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }

    public Builder paymentActionsComponent(PaymentActionsComponent paymentActionsComponent) {
      this.paymentActionsComponent = Preconditions.checkNotNull(paymentActionsComponent);
      return this;
    }

    public AddPaypalViewModelComponent build() {
      // Without these checks, build() would succeed with a setter skipped; checkBuilderRequirement
      // throws IllegalStateException naming the class that was not set.
      Preconditions.checkBuilderRequirement(baseComponent, BaseComponent.class);
      Preconditions.checkBuilderRequirement(paymentActionsComponent, PaymentActionsComponent.class);
      return new DaggerAddPaypalViewModelComponent();
    }
  }
}
