/*
 * Implements FragmentFactoryComponent with no modules or state to pass in: builder().build() makes
 * a component, and each call to fragmentFactory() returns a new NavigationFragmentFactory rather
 * than a shared one.
 */
package com.dormeria.ui.navigation.dagger;

import com.dormeria.lib.navigator.destination.FragmentFactory;
import com.dormeria.ui.navigation.destination.NavigationFragmentFactory;

public final class DaggerFragmentFactoryComponent implements FragmentFactoryComponent {
  private DaggerFragmentFactoryComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public FragmentFactory fragmentFactory() {
    return new NavigationFragmentFactory();
  }

  public static final class Builder {
    private Builder() {
    }

    public FragmentFactoryComponent build() {
      return new DaggerFragmentFactoryComponent();
    }
  }
}
