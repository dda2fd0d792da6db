package com.dormeria.lib.navigator.deeplink

import android.content.Intent
import com.dormeria.lib.navigator.destination.Destination

interface DeepLinkParser {
    /**
     * The destination [intent] links to, or null when it is not such a link.
     */
    fun parse(intent: Intent): Destination?
}
