/*
 * Reads JSON through the app's Moshi and checks how adapters map snake_case names, read unknown
 * enum values and reject missing or null required fields. failure returns the part of the
 * JsonDataException message before " at $", so the checks do not depend on the JSON path. Each
 * failure case edits one field out of a valid sample.
 */
package com.dormeria.api.service

import com.dormeria.api.models.ApiPassengerType
import com.dormeria.api.models.ApiRideOptions
import com.dormeria.api.models.ApiVehicle
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.squareup.moshi.JsonDataException
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The first commit's adapters, as the app's Moshi picks them. */
class KeptJsonAdaptersTest {
    private val moshi = createMoshi()

    /**
     * fromJson gives null only for a JSON null; every input here is an object, so !! holds.
     */
    private fun <T> read(type: Class<T>, json: String): T = moshi.adapter(type).fromJson(json)!!

    /**
     * For example, "Required value ... missing at $" becomes "Required value ... missing".
     */
    private fun failure(type: Class<*>, json: String) =
        assertThrows(JsonDataException::class.java) { read(type, json) }.message!!.substringBefore(" at \$")

    /**
     * A valid sample; the failure check removes one entry from it.
     */
    private val rideOptions = """{"passengers": {"passenger_types": [{"type": "ADULT"}, {"type": "PET"}], "bahncard": false,
        "bluebadge": false, "public_transport_ticket": true}, "destination_time_based_matching": true, "max_storage_spaces": 2,
        "max_passengers": 4, "max_wheelchairs": 1, "max_walkers": 0, "prebooking_threshold": {"min_seconds": 900, "max_seconds": 3600}}"""

    @Test
    fun rideOptions() {
        val options = read(ApiRideOptions::class.java, rideOptions)
        // "PET" is not a known type and reads as UNSUPPORTED instead of failing.
        assertEquals(listOf(ApiPassengerType.ADULT, ApiPassengerType.UNSUPPORTED), options.passengers.passengerTypes.map { it.type })
        assertEquals(4, options.maxPassengers)
        // The nested prebooking_threshold object maps to preBookingThreshold, which is nullable.
        assertEquals(900, options.preBookingThreshold!!.minSeconds)
        // The comma goes with the entry, so the edited JSON stays valid.
        assertEquals("Required value 'maxWalkers' (JSON name 'max_walkers') missing",
            failure(ApiRideOptions::class.java, rideOptions.replace("\"max_walkers\": 0,", "")))
    }

    @Test
    fun vehicle() {
        val json = """{"license_plate": "F-DM 1", "nickname": "Luna", "manufacturer": "VW", "model": "ID. Buzz", "fuel_type": "electric"}"""
        // The last two fields are absent from the JSON and read as null.
        assertEquals(ApiVehicle("F-DM 1", "Luna", "VW", "ID. Buzz", "electric", null, null), read(ApiVehicle::class.java, json))
        // A null plate fails as a null value, which is different from the missing-field message.
        assertEquals("Non-null value 'licensePlate' (JSON name 'license_plate') was null",
            failure(ApiVehicle::class.java, json.replace("\"F-DM 1\"", "null")))
    }

    @Test
    fun incidentFeed() {
        val json = """{"incidents": [{"id": "i1", "name": "Delays", "incident_updates": [{"id": "u1", "body": "Slow",
            "updated_at": "2024-06-01T09:00:00Z", "affected_components": [{"name": "Booking"}]}]}]}"""
        val update = read(StatusPageIncidentPage::class.java, json).incidents.single().incidentUpdates.single()
        // The timestamp string is parsed into an Instant.
        assertEquals(Instant.parse("2024-06-01T09:00:00Z"), update.updated)
        // Removing updated_at with its comma keeps the JSON valid.
        assertEquals("Required value 'updated' (JSON name 'updated_at') missing",
            failure(StatusPageIncidentPage::class.java, json.replace("\"updated_at\": \"2024-06-01T09:00:00Z\",", "")))
    }
}
