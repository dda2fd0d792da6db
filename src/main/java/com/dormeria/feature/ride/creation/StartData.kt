/*
 * Carries the optional origin, destination and booking-time settings that start ride creation, and
 * makes them Parcelable by writing each one as a Java Serializable. writeToParcel and CREATOR must
 * keep the same field order: origin, destination, then bookingTime.
 */
package com.dormeria.feature.ride.creation

import android.os.Parcel
import android.os.Parcelable
import com.dormeria.domain.map.models.Point
import com.dormeria.domain.ride.models.BookingTime
import com.dormeria.domain.ride.models.creation.Setting
import java.io.Serializable

/**
 * Defines all data necessary to start the new ride creation process.
 */
data class StartData(
    val origin: Setting<Point>?,
    val destination: Setting<Point>?,
    val bookingTime: Setting<BookingTime>?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // A null field is written as null and read back as null, while a non-null Setting that
            // is not Serializable throws ClassCastException here.
            writeSerializable(origin as Serializable?)
            writeSerializable(destination as Serializable?)
            writeSerializable(bookingTime as Serializable?)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StartData> = object : Parcelable.Creator<StartData> {
            override fun createFromParcel(parcel: Parcel): StartData {
                // Reads follow the write order, and the generic casts are unchecked because
                // Setting's type argument is erased.
                return StartData(
                    parcel.readSerializable() as Setting<Point>?,
                    parcel.readSerializable() as Setting<Point>?,
                    parcel.readSerializable() as Setting<BookingTime>?,
                )
            }

            override fun newArray(size: Int): Array<StartData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
