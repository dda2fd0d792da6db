/*
 * Configures JSON conversion for the backend. Types that Moshi cannot read by reflection alone get
 * their own adapters, registered before the Kotlin factory so Moshi consults them first. Enum
 * values the backend adds later are read without failing.
 */
package com.dormeria.api.service

import com.dormeria.api.models.ApiCancellation
import com.dormeria.api.models.ApiPassengerType
import com.dormeria.api.models.ApiPaymentMethodType
import com.dormeria.api.models.ApiPublicTransportType
import com.dormeria.api.models.ApiRideState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.Instant
import java.time.ZoneId

/**
 * The app's Moshi: ISO-8601 instants, zone ids, enums that read unknown values as UNSUPPORTED, and
 * last KotlinJsonAdapterFactory, which uses a class's kept adapter where it has
 * `@JsonClass(generateAdapter = true)` and reflection otherwise.
 */
fun createMoshi(): Moshi = Moshi.Builder()
    .add(Instant::class.java, stringAdapter(Instant::parse).nullSafe())
    .add(ZoneId::class.java, stringAdapter(ZoneId::of).nullSafe())
    .addWithFallback(ApiPassengerType.UNSUPPORTED)
    .addWithFallback(ApiPublicTransportType.UNSUPPORTED)
    .addWithFallback(ApiRideState.UNSUPPORTED)
    .addWithFallback(ApiCancellation.CancelledBy.UNSUPPORTED)
    .addWithFallback(ApiPaymentMethodType.UNSUPPORTED)
    .add(KotlinJsonAdapterFactory())
    .build()

/**
 * Reads a JSON string through parse and writes value.toString(), which for Instant and ZoneId is
 * the same form parse accepts. A string that parse rejects makes it throw, and that exception
 * propagates out of fromJson.
 */
private fun <T : Any> stringAdapter(parse: (String) -> T) = object : JsonAdapter<T>() {
    override fun fromJson(reader: JsonReader): T = parse(reader.nextString())

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value.toString())
    }
}

/**
 * The reified T lets one call name both the enum class and its fallback. The nullSafe wrapper
 * turns a JSON null into null instead of failing.
 */
private inline fun <reified T : Enum<T>> Moshi.Builder.addWithFallback(fallback: T) =
    add(T::class.java, EnumJsonAdapter.create(T::class.java).withUnknownFallback(fallback).nullSafe())
