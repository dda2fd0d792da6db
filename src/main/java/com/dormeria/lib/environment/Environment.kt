package com.dormeria.lib.environment

/**
 * The backend this app talks to: its name, the API base URL (ending in "/") and the StatusPage
 * incident feed.
 */
data class Environment(
    val name: String,
    val apiUrl: String,
    val statusPageUrl: String,
    val isProduction: Boolean,
)
