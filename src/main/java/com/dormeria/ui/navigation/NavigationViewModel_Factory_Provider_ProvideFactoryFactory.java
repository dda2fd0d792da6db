/*
 * Supplies the navigation view model's factory for Dagger by calling the Provider module's method.
 * checkNotNullFromProvides throws if that method returns null.
 */
package com.dormeria.ui.navigation;

import com.dormeria.lib.navigator.deeplink.DeepLinkParser;
import com.dormeria.ui.navigation.actions.DetectWorkflowAction;

import dagger.internal.Preconditions;

public final class NavigationViewModel_Factory_Provider_ProvideFactoryFactory {
  public static NavigationViewModel.Factory provideFactory(NavigationViewModel.Factory.Provider instance,
      DetectWorkflowAction detectWorkflowAction, DeepLinkParser deepLinkParser) {
    return Preconditions.checkNotNullFromProvides(instance.provideFactory(detectWorkflowAction, deepLinkParser));
  }
}
