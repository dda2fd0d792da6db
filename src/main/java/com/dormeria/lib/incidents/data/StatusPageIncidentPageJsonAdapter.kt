/*
 * Converts a StatusPageIncidentPage to and from a JSON object whose only read and written key is
 * "incidents", passing the list contents to the adapter Moshi supplies for
 * List<StatusPageIncident>. Reading skips every other key and fails if "incidents" is null or
 * absent; writing emits that single key and rejects a null page.
 */
package com.dormeria.lib.incidents.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StatusPageIncidentPageJsonAdapter(moshi: Moshi) : JsonAdapter<StatusPageIncidentPage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("incidents")

    private val listOfStatusPageIncidentAdapter: JsonAdapter<List<StatusPageIncident>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                StatusPageIncident::class.java
            ),
            emptySet(),
            "incidents"
        )

    /**
     * The capacity of 44 equals the 21 + 22 + 1 characters appended, so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("StatusPageIncidentPage").append(')')
    }

    override fun fromJson(reader: JsonReader): StatusPageIncidentPage {
        reader.beginObject()
        var incidents: List<StatusPageIncident>? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 means "incidents" and -1 means
            // any other key.
            when (reader.selectName(options)) {
                0 -> {
                    incidents = listOfStatusPageIncidentAdapter.fromJson(reader)
                    if (incidents == null) {
                        throw Util.unexpectedNull("incidents", "incidents", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, incidents is still null here, so the elvis throws instead of
        // building a page without a list.
        return StatusPageIncidentPage(
            incidents = incidents ?: throw Util.missingProperty("incidents", "incidents", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: StatusPageIncidentPage?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("incidents")
        listOfStatusPageIncidentAdapter.toJson(writer, value_.incidents)
        writer.endObject()
    }
}
