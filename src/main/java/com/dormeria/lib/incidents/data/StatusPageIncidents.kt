package com.dormeria.lib.incidents.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

/**
 * The StatusPage incident feed. The two classes with kept adapters are read by them; the others by
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class StatusPageIncidentPage(
    val incidents: List<StatusPageIncident>,
)

data class StatusPageIncident(
    val id: String,
    val name: String,
    val impact: String?,
    @Json(name = "incident_updates")
    val incidentUpdates: List<StatusPageIncidentUpdate>,
)

@JsonClass(generateAdapter = true)
data class StatusPageIncidentUpdate(
    val id: String,
    val body: String,
    val updated: Instant,
    val affectedComponents: List<StatusPageIncidentAffectedComponent>,
)

data class StatusPageIncidentAffectedComponent(
    val name: String,
)
