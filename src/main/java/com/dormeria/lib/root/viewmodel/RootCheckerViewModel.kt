package com.dormeria.lib.root.viewmodel

import android.os.Build
import androidx.lifecycle.ViewModel
import com.dormeria.lib.event.EventQueue
import io.reactivex.Observable
import java.io.File
import javax.inject.Inject

/** Warns once when the device looks rooted: a test-keys build, or an su binary on the usual paths. */
class RootCheckerViewModel @Inject constructor() : ViewModel() {
    private val warnings = EventQueue.create<Unit>()

    val actionShowRootWarning: Observable<Unit> = warnings.events

    init {
        if (Build.TAGS.orEmpty().contains("test-keys") || SU_PATHS.any { File(it).exists() }) warnings.post(Unit)
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
        )
    }
}
