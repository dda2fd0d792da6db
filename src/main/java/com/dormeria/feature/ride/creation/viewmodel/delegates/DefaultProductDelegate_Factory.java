/*
 * Builds a DefaultProductDelegate from two providers, one for the selected-product action and one
 * for the recommended-map-viewport action. The constructor and create only store the providers.
 * Each get pulls one value from each, in that order, and passes them to newInstance, which calls
 * the delegate constructor directly.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates;

import com.dormeria.feature.ride.creation.actions.GetRecommendedMapViewportAction;
import com.dormeria.lib.product.picker.action.GetSelectedProductAction;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultProductDelegate_Factory implements Factory<DefaultProductDelegate> {
  private final Provider<GetSelectedProductAction> getSelectedProductActionProvider;

  private final Provider<GetRecommendedMapViewportAction> getRecommendedMapViewportActionProvider;

  public DefaultProductDelegate_Factory(
      Provider<GetSelectedProductAction> getSelectedProductActionProvider,
      Provider<GetRecommendedMapViewportAction> getRecommendedMapViewportActionProvider) {
    this.getSelectedProductActionProvider = getSelectedProductActionProvider;
    this.getRecommendedMapViewportActionProvider = getRecommendedMapViewportActionProvider;
  }

  /**
   * Nothing is cached here, so every call yields a new delegate; whether the two actions are fresh
   * or shared depends on the providers passed in.
   */
  @Override
  public DefaultProductDelegate get() {
    return newInstance(getSelectedProductActionProvider.get(), getRecommendedMapViewportActionProvider.get());
  }

  public static DefaultProductDelegate_Factory create(
      Provider<GetSelectedProductAction> getSelectedProductActionProvider,
      Provider<GetRecommendedMapViewportAction> getRecommendedMapViewportActionProvider) {
    return new DefaultProductDelegate_Factory(getSelectedProductActionProvider, getRecommendedMapViewportActionProvider);
  }

  /**
   * Lets code that already holds both actions build the delegate without going through providers.
   */
  public static DefaultProductDelegate newInstance(GetSelectedProductAction getSelectedProductAction,
      GetRecommendedMapViewportAction getRecommendedMapViewportAction) {
    return new DefaultProductDelegate(getSelectedProductAction, getRecommendedMapViewportAction);
  }
}
