package com.dormeria.ui.navigation.deeplink

import android.content.Intent

import com.dormeria.lib.navigator.deeplink.DeepLinkParser
import com.dormeria.lib.navigator.destination.Destination

import dagger.Binds
import dagger.Module

import javax.inject.Inject

/**
 * Checks [Intent]s for an associated [DeepLinkParser] and returns the found data.
 * An [Intent] that yields a destination is marked as processed.
 */
class MasterDeepLinkParser
    @Inject
    constructor(
        private val parsers: Set<@JvmSuppressWildcards DeepLinkParser>,
    ) : DeepLinkParser {
        // An intent that is already processed or relaunched from history never yields a
        // destination, so the same link is not followed twice.
        override fun parse(intent: Intent): Destination? = if (intent.isAlreadyProcessed || intent.isLaunchedFromHistory) {
            null
        } else {
            // The extra is set only when some parser produced a destination. An intent that no
            // parser matched is left as it was.
            getDestination(intent)?.also {
                intent.putExtra("deep-link-processed", true)
            }
        }

        // The first parser that returns a non-null destination wins. If several match, the result
        // depends on the set's iteration order. An empty set always gives null.
        private fun getDestination(intent: Intent): Destination? = parsers.firstNotNullOfOrNull { it.parse(intent) }

        @Module
        interface Binder {
            @Binds
            fun bind(implementation: MasterDeepLinkParser): DeepLinkParser
        }
    }
