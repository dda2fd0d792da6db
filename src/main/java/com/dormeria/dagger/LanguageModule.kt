/*
 * Provides the locale that comes first in the device configuration's locale list, for injection.
 */
package com.dormeria.dagger

import android.content.Context
import androidx.core.os.ConfigurationCompat
import dagger.Module
import dagger.Provides
import java.util.Locale

@Module
class LanguageModule {
    /**
     * Index 0 is the configuration's first-listed locale.
     */
    @Provides
    fun providePlacesLocale(context: Context): Locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
}
