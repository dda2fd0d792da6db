/*
 * Converts ApiRideOptions to and from JSON objects through Moshi. fromJson reads the object once,
 * matching each key by its index in the options table, reading the value with the delegate adapter
 * for its type into a local nullable holder, and building the result only after endObject. toJson
 * writes the same seven keys in a fixed order. The options order and the when branches in fromJson
 * must stay in step.
 */
package com.dormeria.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiRideOptionsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiRideOptions>() {
  /**
   * selectName returns a name's position in this list, so branches 0 to 6 in fromJson depend on
   * this exact order, and inserting a name would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "passengers",
      "destination_time_based_matching",
      "max_storage_spaces",
      "max_passengers",
      "max_wheelchairs",
      "max_walkers",
      "prebooking_threshold")

  /**
   * The last argument only labels the property in Moshi's lookup errors. It does not change how
   * values are read.
   */
  private val passengerAdapter: JsonAdapter<ApiRideOptions.Passenger> =
      moshi.adapter(ApiRideOptions.Passenger::class.java, emptySet(), "passengers")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "destinationTimeBasedMatching")

  /**
   * This one adapter serves all four Int fields. Its label names only the first of them.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxStorageSpaces")

  /**
   * This is the only adapter typed as nullable, because the prebooking threshold is the one
   * optional property.
   */
  private val nullablePreBookingThresholdAdapter: JsonAdapter<ApiRideOptions.PreBookingThreshold?> =
      moshi.adapter(ApiRideOptions.PreBookingThreshold::class.java, emptySet(), "preBookingThreshold")

  override fun fromJson(reader: JsonReader): ApiRideOptions {
    // A null here means the key has not been seen yet, which lets the final constructor call tell
    // a missing key from a present one.
    var passenger: ApiRideOptions.Passenger? = null
    var destinationTimeBasedMatching: Boolean? = null
    var maxStorageSpaces: Int? = null
    var maxPassengers: Int? = null
    var maxWheelchairs: Int? = null
    var maxWalkers: Int? = null
    var preBookingThreshold: ApiRideOptions.PreBookingThreshold? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          passenger = passengerAdapter.fromJson(reader)
          // An explicit JSON null for a required key fails at once with unexpectedNull, a
          // different error from the missingProperty thrown for an absent key.
          if (passenger == null) {
            throw Util.unexpectedNull("passengers", "passengers", reader)
          }
        }
        1 -> {
          destinationTimeBasedMatching = booleanAdapter.fromJson(reader)
          if (destinationTimeBasedMatching == null) {
            throw Util.unexpectedNull("destinationTimeBasedMatching",
                "destination_time_based_matching", reader)
          }
        }
        2 -> {
          maxStorageSpaces = intAdapter.fromJson(reader)
          if (maxStorageSpaces == null) {
            throw Util.unexpectedNull("maxStorageSpaces", "max_storage_spaces", reader)
          }
        }
        3 -> {
          maxPassengers = intAdapter.fromJson(reader)
          if (maxPassengers == null) {
            throw Util.unexpectedNull("maxPassengers", "max_passengers", reader)
          }
        }
        4 -> {
          maxWheelchairs = intAdapter.fromJson(reader)
          if (maxWheelchairs == null) {
            throw Util.unexpectedNull("maxWheelchairs", "max_wheelchairs", reader)
          }
        }
        5 -> {
          maxWalkers = intAdapter.fromJson(reader)
          if (maxWalkers == null) {
            throw Util.unexpectedNull("maxWalkers", "max_walkers", reader)
          }
        }
        // A JSON null or an absent key both leave the threshold null, with no error.
        6 -> preBookingThreshold = nullablePreBookingThresholdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped to keep the reader positioned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A repeated key overwrites the earlier value, so the last one wins. Arguments are positional
    // and must match the constructor order. If both max_passengers and max_walkers are missing,
    // maxPassengers is reported first because it is checked earlier.
    return ApiRideOptions(
        passenger ?: throw Util.missingProperty("passengers", "passengers", reader),
        destinationTimeBasedMatching ?: throw Util.missingProperty("destinationTimeBasedMatching",
            "destination_time_based_matching",
            reader),
        maxStorageSpaces ?: throw Util.missingProperty("maxStorageSpaces", "max_storage_spaces",
            reader),
        maxPassengers ?: throw Util.missingProperty("maxPassengers", "max_passengers",
            reader),
        maxWheelchairs ?: throw Util.missingProperty("maxWheelchairs", "max_wheelchairs",
            reader),
        maxWalkers ?: throw Util.missingProperty("maxWalkers", "max_walkers", reader),
        preBookingThreshold
    )
  }

  /**
   * A null value is rejected outright. Callers wanting null output must wrap the adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ApiRideOptions?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The JSON key is plural, and so is the model property; only fromJson's local holder is named
    // passenger.
    writer.name("passengers")
    passengerAdapter.toJson(writer, value_.passengers)
    writer.name("destination_time_based_matching")
    booleanAdapter.toJson(writer, value_.destinationTimeBasedMatching)
    writer.name("max_storage_spaces")
    intAdapter.toJson(writer, value_.maxStorageSpaces)
    writer.name("max_passengers")
    intAdapter.toJson(writer, value_.maxPassengers)
    writer.name("max_wheelchairs")
    intAdapter.toJson(writer, value_.maxWheelchairs)
    writer.name("max_walkers")
    intAdapter.toJson(writer, value_.maxWalkers)
    writer.name("prebooking_threshold")
    // The threshold key is always written, and the possibly null value is handed to the nullable
    // adapter.
    nullablePreBookingThresholdAdapter.toJson(writer, value_.preBookingThreshold)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ApiRideOptions)"
}
