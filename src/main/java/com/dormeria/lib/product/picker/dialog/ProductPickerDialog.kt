/*
 * Builds a single-choice dialog of product names in list order. The checked row is the first
 * product that isSameAs the selected one; if no product matches, the index is -1 and no row is
 * checked.
 */
package com.dormeria.lib.product.picker.dialog

import android.app.Dialog
import android.content.Context
import com.dormeria.R
import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.isSameAs
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The products to pick from, [selectedProduct] checked; picking one closes it. */
fun createProductPickerDialog(
    context: Context,
    products: List<ApiProduct>,
    selectedProduct: ApiProduct,
    onSelected: (ApiProduct) -> Unit,
): Dialog = MaterialAlertDialogBuilder(context)
    .setTitle(R.string.product_picker_contentdescription)
    .setSingleChoiceItems(products.map { it.name }.toTypedArray(), products.indexOfFirst { it.isSameAs(selectedProduct) }) { dialog, which ->
        dialog.dismiss()
        // which indexes products directly, because the names were mapped in the same order.
        onSelected(products[which])
    }
    .create()
