package com.dormeria.ui.screens.permissions

import android.Manifest
import androidx.activity.result.contract.ActivityResultContracts
import com.dormeria.BaseComponent
import com.dormeria.R
import com.dormeria.ui.screens.PlainFragment

/** Explains why the app asks for the location, then asks; it is not shown again after the answer. */
class PermissionRationaleFragment : PlainFragment(R.string.permission_rationale_title, drawerLayoutEnabled = false) {
    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        BaseComponent.getInstance().permissionRationaleSuppression().value = true
        goOn()
    }

    override fun buttons() = listOf(R.string.common_ok to { request.launch(Manifest.permission.ACCESS_FINE_LOCATION) })

    companion object {
        fun newInstance() = PermissionRationaleFragment()
    }
}
