/*
 * Wraps LanguageModule.providePlacesLocale in a Factory whose every get() asks the provider for a
 * Context and calls the module again, caching nothing.
 */
package com.dormeria.dagger;

import android.content.Context;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class LanguageModule_ProvidePlacesLocaleFactory {
  public static Factory<Locale> create(LanguageModule module, Provider<Context> contextProvider) {
    return () -> module.providePlacesLocale(contextProvider.get());
  }
}
