/*
 * Converts ApiVehicle to and from JSON objects through Moshi. fromJson matches each key to its
 * index in the options table and reads it into a local holder. It then builds the vehicle,
 * requiring five string keys and letting operator_information and avatar be absent or null. toJson
 * writes all seven keys in a fixed order.
 */
package com.dormeria.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiVehicleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiVehicle>() {
  /**
   * Indices 0 to 6 returned by selectName follow this order, so it must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "license_plate",
      "nickname",
      "manufacturer",
      "model",
      "fuel_type",
      "operator_information",
      "avatar")

  /**
   * One non-null String adapter is shared by the five required string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "licensePlate")

  /**
   * Same String type as stringAdapter, but it accepts null, so it is used only for operator
   * information.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "operatorInfo")

  private val nullableApiAvatarAdapter: JsonAdapter<ApiAvatar?> = moshi.adapter(ApiAvatar::class.java,
      emptySet(), "avatar")

  /**
   * A duplicated key overwrites its earlier value, and keys not in options are skipped.
   */
  override fun fromJson(reader: JsonReader): ApiVehicle {
    var licensePlate: String? = null
    var nickname: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var fuelType: String? = null
    var operatorInfo: String? = null
    var avatar: ApiAvatar? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          licensePlate = stringAdapter.fromJson(reader)
          // A present but null required string fails with unexpectedNull, while a missing one
          // fails later with missingProperty.
          if (licensePlate == null) {
            throw Util.unexpectedNull("licensePlate", "license_plate", reader)
          }
        }
        1 -> {
          nickname = stringAdapter.fromJson(reader)
          if (nickname == null) {
            throw Util.unexpectedNull("nickname", "nickname", reader)
          }
        }
        2 -> {
          manufacturer = stringAdapter.fromJson(reader)
          if (manufacturer == null) {
            throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
          }
        }
        3 -> {
          model = stringAdapter.fromJson(reader)
          if (model == null) {
            throw Util.unexpectedNull("model", "model", reader)
          }
        }
        4 -> {
          fuelType = stringAdapter.fromJson(reader)
          if (fuelType == null) {
            throw Util.unexpectedNull("fuelType", "fuel_type", reader)
          }
        }
        // Both optional fields accept null and absence alike, with no check.
        5 -> operatorInfo = nullableStringAdapter.fromJson(reader)
        6 -> avatar = nullableApiAvatarAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments tie each value to its parameter regardless of order. For example, JSON
    // lacking fuel_type fails here with missingProperty for fuelType and fuel_type.
    return ApiVehicle(
        licensePlate = licensePlate ?: throw Util.missingProperty("licensePlate",
            "license_plate", reader),
        nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
        manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer",
            "manufacturer", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        fuelType = fuelType ?: throw Util.missingProperty("fuelType", "fuel_type", reader),
        operatorInfo = operatorInfo,
        avatar = avatar
    )
  }

  /**
   * A null vehicle is rejected. Wrap the adapter with nullSafe to write null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiVehicle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("license_plate")
    stringAdapter.toJson(writer, value_.licensePlate)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("manufacturer")
    stringAdapter.toJson(writer, value_.manufacturer)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("fuel_type")
    stringAdapter.toJson(writer, value_.fuelType)
    // The optional keys are always written, and their possibly null values are passed to the
    // nullable adapters.
    writer.name("operator_information")
    nullableStringAdapter.toJson(writer, value_.operatorInfo)
    writer.name("avatar")
    nullableApiAvatarAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ApiVehicle)"
}
