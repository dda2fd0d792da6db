/*
 * Calls the Provider module's provide with the Resources and throws NullPointerException through
 * Preconditions if it returns null.
 */
package com.dormeria.ui.navigation.deeplink;

import android.content.res.Resources;

import com.dormeria.lib.navigator.deeplink.DeepLinkParser;

import dagger.internal.Preconditions;

public final class RideCreationDeepLinkParser_Provider_ProvideFactory {
  public static DeepLinkParser provide(RideCreationDeepLinkParser.Provider instance, Resources resources) {
    return Preconditions.checkNotNullFromProvides(instance.provide(resources));
  }
}
