/*
 * Builds a new DefaultFormatBookingTimeAction on every get(), taking the TimeFormatter from its
 * provider only when get() runs.
 */
package com.dormeria.feature.ride.creation.actions;

import com.dormeria.ui.formatters.time.TimeFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultFormatBookingTimeAction_Factory {
  public static Factory<DefaultFormatBookingTimeAction> create(Provider<TimeFormatter> timeFormatterProvider) {
    return () -> new DefaultFormatBookingTimeAction(timeFormatterProvider.get());
  }
}
