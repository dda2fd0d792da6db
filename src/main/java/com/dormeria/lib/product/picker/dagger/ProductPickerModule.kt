/*
 * Provides the stored selected-product id in two forms over the same SharedPreferences key: a
 * SharedPreferenceListener for reading it and a PersistedValue for writing it, plus the save
 * action built on the writer. ProductPickerComponent holds the app-wide instance, which must be
 * assigned before getInstance is called.
 */
package com.dormeria.lib.product.picker.dagger

import android.content.SharedPreferences
import com.dormeria.lib.local.storage.PersistedValue
import com.dormeria.lib.local.storage.persistedString
import com.dormeria.lib.product.picker.action.GetSelectedProductAction
import com.dormeria.lib.product.picker.action.SaveSelectedProductAction
import com.dormeria.utils.rx.SharedPreferenceListener
import dagger.Module
import dagger.Provides
import javax.inject.Qualifier

/** The id of the product the user selected, kept in SharedPreferences. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SelectedProductId

@Module
class ProductPickerModule {
    /**
     * The lambda reads with getString and a null default, so a key that was never written reads as
     * null.
     */
    @Provides
    @SelectedProductId
    internal fun provideSelectedProductIdListener(sharedPreferences: SharedPreferences): SharedPreferenceListener<String> =
        SharedPreferenceListener(sharedPreferences, SELECTED_PRODUCT_ID_KEY) { getString(it, null) }

    @Provides
    @SelectedProductId
    internal fun provideSelectedProductPersistedValue(sharedPreferences: SharedPreferences): PersistedValue<String?> =
        sharedPreferences.persistedString(SELECTED_PRODUCT_ID_KEY)

    @Provides
    internal fun provideSaveSelectedProductAction(
        @SelectedProductId selectedProductId: PersistedValue<String?>,
    ): SaveSelectedProductAction = SaveSelectedProductAction(selectedProductId)

    companion object {
        const val SELECTED_PRODUCT_ID_KEY = "selected_product_id"
    }
}

/**
 * The app-wide product selection.
 */
interface ProductPickerComponent {
    fun getSelectedProductAction(): GetSelectedProductAction

    companion object {
        /**
         * Renames the property's getter so that on the JVM it does not clash with the getInstance
         * function below.
         */
        @get:JvmName("instanceProperty")
        lateinit var instance: ProductPickerComponent

        fun getInstance(): ProductPickerComponent = instance
    }
}
