/*
 * Holds the display details for a parking facility, which Gson fills from JSON keys named by
 * @SerializedName, and lets them travel between Android components as Parcelable objects. The
 * outer class nests its section types, and each type's writeToParcel is mirrored by its
 * CREATOR.createFromParcel, which reads the same values in the same order. A nullable nested
 * object is preceded by an int flag: 0 for null, 1 followed by its contents. A non-null nested
 * object is written with no flag. Any change to fields or order must be made to both the writer
 * and the reader.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level display model: afterHoursCode and feedback are non-null and carry no presence flag in
 * the parcel, while the other six sections are nullable and flagged.
 */
data class FacilityLocationDisplay(
    @Expose @SerializedName("garage_name") val garageName: FacilityDisplayPair?,
    @Expose @SerializedName("logo") val logo: FacilityLogoUrl?,
    @Expose @SerializedName("after_hours_code") val afterHoursCode: FacilityDisplayAfterHoursCode,
    @Expose @SerializedName("location") val facilityLocation: FacilityDisplayLocation?,
    @Expose @SerializedName("entry_instructions") val entryInstructions: FacilityDisplayPair?,
    @Expose @SerializedName("exit_instructions") val exitInstructions: FacilityDisplayPair?,
    @Expose @SerializedName("operator_info") val operatorInfo: FacilityDisplayOperatorInfo?,
    @Expose @SerializedName("feedback") val feedback: FacilityDisplayFeedback
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FacilityLocationDisplay> {
        override fun createFromParcel(parcel: Parcel): FacilityLocationDisplay {
            // Kotlin evaluates arguments left to right, so the reads run in parameter order and
            // must match writeToParcel. For example, if garageName was null and logo was present,
            // the parcel starts 0, then 1, then the logo URL string, and the first readInt sees 0
            // before the second sees 1.
            return FacilityLocationDisplay(
                if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FacilityLogoUrl.createFromParcel(parcel),
                FacilityDisplayAfterHoursCode.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FacilityDisplayLocation.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FacilityDisplayOperatorInfo.createFromParcel(parcel),
                FacilityDisplayFeedback.createFromParcel(parcel))
        }

        /**
         * Required by Parcelable.Creator for typed arrays; the slots start as null and are filled
         * by the caller.
         */
        override fun newArray(size: Int): Array<FacilityLocationDisplay?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors; every nested type here does
     * the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The reader compares the flag only against 0, so any nonzero value means present, but
        // this writer only ever emits 0 or 1.
        if (garageName == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            garageName.writeToParcel(parcel, flags)
        }
        if (logo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            logo.writeToParcel(parcel, flags)
        }
        // No flag comes before this value, and createFromParcel reads it directly in third
        // position.
        afterHoursCode.writeToParcel(parcel, flags)
        if (facilityLocation == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            facilityLocation.writeToParcel(parcel, flags)
        }
        if (entryInstructions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            entryInstructions.writeToParcel(parcel, flags)
        }
        if (exitInstructions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            exitInstructions.writeToParcel(parcel, flags)
        }
        if (operatorInfo == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            operatorInfo.writeToParcel(parcel, flags)
        }
        // Written last and read last, after operatorInfo's flag and its contents.
        feedback.writeToParcel(parcel, flags)
    }

    /**
     * A title and text shown together; reused for the garage name, instructions, location
     * description and operator rows.
     */
    data class FacilityDisplayPair(
        @Expose @SerializedName("title") val title: String,
        @Expose @SerializedName("text") val text: String) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayPair> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayPair {
                // Reads title then text, the order used by writeToParcel. The !! throws a
                // NullPointerException if the parcel holds a null string at that position.
                return FacilityDisplayPair(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FacilityDisplayPair?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(text)
        }
    }

    data class FacilityDisplayAfterHoursCode(
        @Expose @SerializedName("title") val title: String
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayAfterHoursCode> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayAfterHoursCode {
                // Reads the single string written by writeToParcel below.
                return FacilityDisplayAfterHoursCode(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FacilityDisplayAfterHoursCode?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
        }
    }

    data class FacilityDisplayFeedback(
        @Expose @SerializedName("title") val title: String
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayFeedback> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayFeedback {
                // Same layout as FacilityDisplayAfterHoursCode: one string, which must not be
                // null.
                return FacilityDisplayFeedback(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FacilityDisplayFeedback?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
        }
    }

    /**
     * Every field is nullable, so each one is written as a flag followed by its contents when
     * present.
     */
    data class FacilityDisplayOperatorInfo(
        @Expose @SerializedName("lot_operator") val lotOperator: FacilityDisplayPair?,
        @Expose @SerializedName("lot_number") val lotNumber: FacilityDisplayPair?,
        @Expose @SerializedName("lot_type") val lotType: FacilityDisplayPair?,
        @Expose @SerializedName("access_type") val accessType: FacilityDisplayPair?,
        @Expose @SerializedName("phone_number") val phoneNumber: FacilityDisplayPair?,
        @Expose @SerializedName("hours") val hours: FacilityDisplayHours?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayOperatorInfo> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayOperatorInfo {
                // Six flag-and-value reads in the field order used by writeToParcel: operator,
                // number, type, access, phone and hours. Reordering either side would hand one
                // field's bytes to another.
                return FacilityDisplayOperatorInfo(
                    if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FacilityDisplayPair.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FacilityDisplayHours.createFromParcel(parcel)
	    )
            }

            override fun newArray(size: Int): Array<FacilityDisplayOperatorInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (lotOperator == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                lotOperator.writeToParcel(parcel, flags)
            }
            if (lotNumber == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                lotNumber.writeToParcel(parcel, flags)
            }
            if (lotType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                lotType.writeToParcel(parcel, flags)
            }
            if (accessType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                accessType.writeToParcel(parcel, flags)
            }
            if (phoneNumber == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                phoneNumber.writeToParcel(parcel, flags)
            }
            if (hours == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                hours.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Wraps a single non-null pair. Any presence flag belongs to the enclosing
     * FacilityLocationDisplay.
     */
    data class FacilityDisplayLocation(
        @Expose @SerializedName("description") val description: FacilityDisplayPair
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayLocation> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayLocation {
                // The pair starts immediately, because the outer createFromParcel has already
                // consumed the flag for this location.
                return FacilityDisplayLocation(FacilityDisplayPair.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<FacilityDisplayLocation?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            description.writeToParcel(parcel, flags)
        }
    }

    /**
     * The logo's image URL is carried as a single string.
     */
    data class FacilityLogoUrl(
        @Expose @SerializedName("logo_image_url") val logoImageUrl: String
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityLogoUrl> {
            override fun createFromParcel(parcel: Parcel): FacilityLogoUrl {
                return FacilityLogoUrl(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FacilityLogoUrl?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(logoImageUrl)
        }
    }

    /**
     * The hours field is a list of string maps, which Parcel has no direct typed call for in this
     * code, so both methods encode it by hand.
     */
    data class FacilityDisplayHours(
        @Expose @SerializedName("title") val title: String,
        @Expose @SerializedName("hours") val hours: List<Map<String, String>>
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FacilityDisplayHours> {
            override fun createFromParcel(parcel: Parcel): FacilityDisplayHours {
                // The layout is title, list size, then for each map its entry count followed by
                // alternating key and value strings. For example, title "Hours" with one map
                // {"Mon" to "9-5"} is written as "Hours", 1, 1, "Mon", "9-5".
                val title = parcel.readString()!!

                val hoursSize = parcel.readInt()
                // The written count is used as the initial capacity, and the loop runs that many
                // times. A count of 0 yields an empty list.
                val hours = ArrayList<Map<String, String>>(hoursSize)
                for (i in 0 until hoursSize) {
                    val mapSize = parcel.readInt()
                    // Keys and values are typed nullable because readString returns String?.
                    // LinkedHashMap keeps entries in the order they were read, which is the
                    // writer's iteration order.
                    val map = LinkedHashMap<String?, String?>(mapSize)
                    for (j in 0 until mapSize) {
                        val key = parcel.readString()
                        map[key] = parcel.readString()
                    }
                    // The cast is not checked at runtime, so the map holds exactly what readString
                    // returned.
                    @Suppress("UNCHECKED_CAST")
                    hours.add(map as Map<String, String>)
                }

                return FacilityDisplayHours(title, hours)
            }

            override fun newArray(size: Int): Array<FacilityDisplayHours?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)

            // The size is written before the entries so the reader knows how many maps to expect.
            parcel.writeInt(hours.size)
            for (map in hours) {
                parcel.writeInt(map.size)
                // Each entry is written as key then value, which matches the reader's
                // key-then-value reads. The map's iteration order decides the order of the
                // entries.
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        }
    }
}
