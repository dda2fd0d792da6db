/*
 * Converts a StatusPageIncidentUpdate to and from a JSON object with the keys "id", "body",
 * "updated_at" and "affected_components", and maps "updated_at" to the updated property. fromJson
 * reads keys in any order into nullable locals and skips unknown keys. It rejects an explicit null
 * at once and, after the object closes, rejects any key that never appeared. toJson writes all
 * four keys in a fixed order and hands each value to the Moshi adapter for its type.
 */
package com.dormeria.lib.incidents.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.Instant

class StatusPageIncidentUpdateJsonAdapter(moshi: Moshi) :
    JsonAdapter<StatusPageIncidentUpdate>() {

    /**
     * Order matters: selectName returns indices 0 to 3 in this order, and the branches in fromJson
     * match on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "body",
        "updated_at",
        "affected_components"
    )

    /**
     * Both string fields, id and body, share this one adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * The text form of updated_at is decided by whichever Instant adapter this Moshi instance
     * resolves.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(
        Instant::class.java,
        emptySet(),
        "updated"
    )

    private val listOfStatusPageIncidentAffectedComponentAdapter:
        JsonAdapter<List<StatusPageIncidentAffectedComponent>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            StatusPageIncidentAffectedComponent::class.java
        ),
        emptySet(),
        "affectedComponents"
    )

    /**
     * The capacity of 46 equals the 21 + 24 + 1 characters appended, so no resizing happens.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("StatusPageIncidentUpdate").append(')')
    }

    override fun fromJson(reader: JsonReader): StatusPageIncidentUpdate {
        reader.beginObject()
        var id: String? = null
        var body: String? = null
        var updated: Instant? = null
        var affectedComponents: List<StatusPageIncidentAffectedComponent>? = null
        // A repeated key overwrites the earlier local, so the last occurrence in the object wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    body = stringAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                }
                2 -> {
                    updated = instantAdapter.fromJson(reader)
                    if (updated == null) {
                        // The first argument names the Kotlin property and the second the JSON
                        // key, so the error reports both updated and updated_at.
                        throw Util.unexpectedNull("updated", "updated_at", reader)
                    }
                }
                3 -> {
                    affectedComponents =
                        listOfStatusPageIncidentAffectedComponentAdapter.fromJson(
                            reader
                        )
                    if (affectedComponents == null) {
                        throw Util.unexpectedNull(
                            "affectedComponents",
                            "affected_components",
                            reader
                        )
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value, even a nested object or array, leaves the reader
                    // at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis checks run in argument order and throw on the first property still null; for
        // example, an object holding only "body" fails with a missing-property error for id.
        return StatusPageIncidentUpdate(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            updated = updated ?: throw Util.missingProperty("updated", "updated_at", reader),
            affectedComponents = affectedComponents ?: throw Util.missingProperty(
                "affectedComponents",
                "affected_components",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: StatusPageIncidentUpdate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order of options, so a round trip produces this key order
        // whatever order the input used.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("updated_at")
        instantAdapter.toJson(writer, value_.updated)
        writer.name("affected_components")
        listOfStatusPageIncidentAffectedComponentAdapter.toJson(
            writer,
            value_.affectedComponents
        )
        writer.endObject()
    }
}
