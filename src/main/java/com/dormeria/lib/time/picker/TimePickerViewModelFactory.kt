/*
 * Supplies `TimePickerViewModelHolder` to a `ViewModelProvider`, and for any other requested class
 * it throws an IllegalStateException through `error`.
 */
package com.dormeria.lib.time.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal object TimePickerViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TimePickerViewModelHolder::class.java)) {
            return modelClass.cast(TimePickerViewModelHolder())!!
        }
        error("Unknown ViewModel class $modelClass")
    }
}
