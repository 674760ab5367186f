/*
 * Maps a service record from JSON through Gson, which fills only the fields marked with @Expose
 * and uses the keys named in @SerializedName, and hand-writes Android Parcelable support so a
 * Service can travel in a Parcel. Service.writeToParcel passes nested RuleInfo and UiDetail values
 * to their own writeToParcel methods. UiDetail does the same for its UiCard list, and UiCard for
 * its DetailPoint list, so a whole nested tree becomes one flat sequence of primitives. Each
 * matching CREATOR.createFromParcel must read that sequence in exactly the order it was written. A
 * nullable value is written as a presence int (0 or 1) followed by the value only when it is 1. A
 * list is written as the presence flag, then its size, then its elements.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone

/**
 * The constructor parameter order is also the order in which CREATOR passes values, so reordering,
 * adding or removing a parameter needs the same change at the same position in writeToParcel and
 * createFromParcel. isScheduledRentalRequestsEnabled is bound to
 * "scheduled_rental_requests_enabled", while scheduledRentalRequestsEnabled is bound to
 * "scheduled_rental_requests_master_enabled", so they are two separate values.
 */
data class Service(@Expose val id: Long,
                   @Expose @SerializedName("center_lat") val centerLatitude: Double,
                   @Expose @SerializedName("center_lng") val centerLongitude: Double,

                   @Expose @SerializedName("description") internal val description: String?,
                   @Expose @SerializedName("is_exclusive") internal val exclusive: Boolean?,
                   @Expose @SerializedName("name") val name: String?,
                   @Expose @SerializedName("registration_fee") internal val registrationFee: Double?,
                   @Expose @SerializedName("is_registration_fee_taxable") internal val isRegistrationFeeTaxable: Boolean?,
                   @Expose @SerializedName("registration_fee_text") internal val registrationFeeText: String?,
                   @Expose @SerializedName("service_radius") internal val serviceRadius: Int?,
                   @Expose @SerializedName("time_zone") internal val timeZoneString: String?,
                   @Expose @SerializedName("product") internal val product: Product?,
                   @Expose @SerializedName("user_groups") internal val userGroupIds: List<Long>?,
                   @Expose @SerializedName("vehicle_groups") internal val vehicleGroupIds: List<Long>?,
                   @Expose @SerializedName("scheduled_rental_requests_enabled") internal val isScheduledRentalRequestsEnabled: Boolean = false,
                   @Expose @SerializedName("auto_pick_rank") internal val autoPickRank: Int = 0,
                   @Expose @SerializedName("alert_settings") internal val alertSettings: Int?,
                   @Expose @SerializedName("auto_classify_users_into_groups") internal val isAutoClassifyUsersIntoGroups: Boolean?,
                   @Expose @SerializedName("default_user_group") internal val defaultUserGroup: Int?,
                   @Expose @SerializedName("default_user_group_id") internal val defaultUserGroupId: Int?,
                   @Expose @SerializedName("payments_enabled") internal val isPaymentsEnabled: Boolean?,
                   @Expose @SerializedName("rules") internal val ruleInfo: RuleInfo?,
                   @Expose @SerializedName("scheduled_rental_requests_master_enabled") internal val scheduledRentalRequestsEnabled: Boolean,
                   @Expose @SerializedName("scheduled_rental_requests_station_locations") internal val scheduledRentalRequestSationLocations: List<Long>?,
                   @Expose @SerializedName("scheduled_rental_requests_type") internal val scheduledRentalRequestType: ScheduledRentalRequestType?,
                   @Expose @SerializedName("service_details") internal val uiDetail: UiDetail?,
                   @Expose @SerializedName("logo") val logoUrl: String?,
                   @Expose @SerializedName("is_business") internal val isBusiness: Boolean,
                   @Expose @SerializedName("currency_code") val currencyCode: String?,
                   @Expose @SerializedName("currency_prefix") val currencyPrefix: String?,
                   @Expose @SerializedName("currency_suffix") val currencySuffix: String?,
                   @Expose @SerializedName("enable_end_rental_with_user_phone_location") val isSendLocationWhenEndRentalEnabled: Boolean? = false) : Parcelable {

    // Converts on every read. A null timeZoneString gives null, but an ID that TimeZone does not
    // recognise makes TimeZone.getTimeZone return GMT rather than null.
    val timeZone: TimeZone?
        get() = if (timeZoneString == null) null else TimeZone.getTimeZone(timeZoneString)

    // The !! means reading this throws NullPointerException when exclusive is null, for example
    // when the JSON had no "is_exclusive". The parcel stores the nullable exclusive itself, so the
    // null survives a round trip.
    val isExclusive: Boolean
        get() = exclusive!!

    // A null scheduledRentalRequestType compares unequal here, so it gives false, as COUNTERLESS
    // and STATION_BASED do.
    val isOnDemandPickupAvailable: Boolean
        get() = scheduledRentalRequestType == ScheduledRentalRequestType.ONDEMAND_PICKUP

    // Gson matches constants by their @SerializedName text, so "Carsharing" becomes CARSHARING.
    // The parcel instead stores the constant name and restores it with valueOf, so renaming a
    // constant changes the parcel format even if its JSON text is kept.
    enum class Product {
        @SerializedName("Carsharing")
        CARSHARING,
        @SerializedName("Ridesharing")
        RIDESHARING
    }

    // Here the JSON text equals each constant name. A rename must keep the old text in
    // @SerializedName for the JSON to keep parsing, and parcels then carry the new name.
    enum class ScheduledRentalRequestType {
        @SerializedName("COUNTERLESS")
        COUNTERLESS,
        @SerializedName("STATION_BASED")
        STATION_BASED,
        @SerializedName("ONDEMAND_PICKUP")
        ONDEMAND_PICKUP
    }

    // Returning 0 reports that no parcelled field holds a file descriptor; every nested type
    // follows the same rule.
    override fun describeContents(): Int {
        return 0
    }

    // Holds rule limits in seconds, as named by their JSON keys, and parcels as the id followed by
    // five nullable ints.
    class RuleInfo(@Expose internal val id: Long, @Expose @SerializedName("max_seconds_to_end") internal val maxSecondsToEnd: Int?, @Expose @SerializedName("max_seconds_to_start") internal val maxSecondsToStart: Int?, @Expose @SerializedName("min_seconds_to_end") internal val minSecondsToEnd: Int?, @Expose @SerializedName("min_seconds_to_start") internal val minSecondsToStart: Int?, @field:Expose @field:SerializedName("reservation_interval") internal val reservationInterinternal: Int?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes id, maxSecondsToEnd, maxSecondsToStart, minSecondsToEnd, minSecondsToStart, then
         * reservationInterinternal. For example, with only maxSecondsToEnd = 600 set, the output
         * is the id, then 1, 600, 0, 0, 0, 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            // writeInt cannot carry null, so the leading 0 or 1 is what lets a null limit be told
            // apart from a limit of 0.
            if (maxSecondsToEnd == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(maxSecondsToEnd)
            }
            if (maxSecondsToStart == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(maxSecondsToStart)
            }
            if (minSecondsToEnd == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(minSecondsToEnd)
            }
            if (minSecondsToStart == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(minSecondsToStart)
            }
            if (reservationInterinternal == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(reservationInterinternal)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<RuleInfo> = object : Parcelable.Creator<RuleInfo> {
                override fun createFromParcel(`in`: Parcel): RuleInfo {
                    // Kotlin evaluates arguments left to right, so each if reads its flag and
                    // reads the value only when the flag is 1. This consumes exactly the ints
                    // writeToParcel produced, in the same order.
                    return RuleInfo(
                            `in`.readLong(),
                            if (`in`.readInt() == 0) null else `in`.readInt(),
                            if (`in`.readInt() == 0) null else `in`.readInt(),
                            if (`in`.readInt() == 0) null else `in`.readInt(),
                            if (`in`.readInt() == 0) null else `in`.readInt(),
                            if (`in`.readInt() == 0) null else `in`.readInt())
                }

                // Parcelable.Creator needs this to build typed arrays. Every slot starts as null
                // and is filled by the caller.
                override fun newArray(size: Int): Array<RuleInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // Groups a title and description with an optional list of UiCard, which is parcelled inline
    // inside this object's own data.
    data class UiDetail(@Expose internal val id: Long, @Expose @SerializedName("description") internal val description: String?, @Expose @SerializedName("title") internal val title: String?, @Expose @SerializedName("cards") internal val uiCards: List<UiCard>?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * writeString records a null string by itself, so description and title need no presence
         * flag; only the card list gets one.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            out.writeString(description)
            out.writeString(title)
            if (uiCards == null) {
                out.writeInt(0)
            } else {
                // For a list of two cards this writes 1, 2, then all of card A's fields, then all
                // of card B's. An empty list writes 1, 0 and comes back as an empty list, while a
                // null list writes a lone 0 and comes back as null.
                out.writeInt(1)
                out.writeInt(uiCards.size)
                // Cards are written with their own writeToParcel rather than writeParcelable, so
                // no class name is stored. The reader must therefore call UiCard.CREATOR directly
                // at this point, which it does.
                for (uiCard in uiCards) {
                    uiCard.writeToParcel(out, flags)
                }
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<UiDetail> = object : Parcelable.Creator<UiDetail> {
                override fun createFromParcel(`in`: Parcel): UiDetail {
                    return UiDetail(
                            `in`.readLong(),
                            `in`.readString(),
                            `in`.readString(),
                            if (`in`.readInt() == 0) null else mutableListOf(*arrayOf<UiCard>()).apply {
                                // mutableListOf over an empty spread array starts a new empty
                                // mutable list. repeat reads the size once, then reads that many
                                // cards one after another.
                                repeat(`in`.readInt()) {
                                    add(UiCard.CREATOR.createFromParcel(`in`))
                                }
                            })
                }

                override fun newArray(size: Int): Array<UiDetail?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // A card with an optional id, texts, an image URL and an optional list of DetailPoint,
    // parcelled in constructor order.
    data class UiCard(@Expose internal val id: Long?, @Expose @SerializedName("description") internal val description: String?, @Expose @SerializedName("detail_points") val detailPoints: List<DetailPoint>?, @Expose @SerializedName("image_url") internal val imageUrl: String?, @Expose @SerializedName("title") internal val title: String?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // id is a nullable Long, so it gets a flag before writeLong. A null id writes only 0,
            // and the reader then skips readLong.
            if (id == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(id)
            }
            out.writeString(description)
            // Uses the same flag, size and inline-element layout as the card list in UiDetail,
            // with each DetailPoint writing its three fields directly.
            if (detailPoints == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(detailPoints.size)
                for (detailPoint in detailPoints) {
                    detailPoint.writeToParcel(out, flags)
                }
            }
            out.writeString(imageUrl)
            out.writeString(title)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<UiCard> = object : Parcelable.Creator<UiCard> {
                override fun createFromParcel(`in`: Parcel): UiCard {
                    return UiCard(
                            if (`in`.readInt() == 0) null else `in`.readLong(),
                            `in`.readString(),
                            if (`in`.readInt() == 0) null else mutableListOf(*arrayOf<DetailPoint>()).apply {
                                repeat(`in`.readInt()) {
                                    add(DetailPoint.CREATOR.createFromParcel(`in`))
                                }
                            },
                            `in`.readString(),
                            `in`.readString())
                }

                override fun newArray(size: Int): Array<UiCard?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // The leaf of the card tree: a required id and two nullable strings, written in declaration
    // order with no flags because writeString handles null.
    data class DetailPoint(@Expose internal val id: Long, @Expose @SerializedName("image_url") val imageUrlString: String?, @Expose @SerializedName("text") internal val text: String?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            out.writeString(imageUrlString)
            out.writeString(text)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<DetailPoint> = object : Parcelable.Creator<DetailPoint> {
                override fun createFromParcel(`in`: Parcel): DetailPoint {
                    return DetailPoint(
                            `in`.readLong(),
                            `in`.readString(),
                            `in`.readString())
                }

                override fun newArray(size: Int): Array<DetailPoint?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // percent is a nullable Double, so it gets a flag before writeDouble. A percent of 0.0
    // therefore writes 1 then 0.0, unlike null, which writes only 0.
    data class AdditionalTax(@Expose internal val id: Long, @Expose @SerializedName("name") internal val name: String?, @Expose @SerializedName("percent") internal val percent: Double?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            out.writeString(name)
            if (percent == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(percent)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<AdditionalTax> = object : Parcelable.Creator<AdditionalTax> {
                override fun createFromParcel(`in`: Parcel): AdditionalTax {
                    return AdditionalTax(
                            `in`.readLong(),
                            `in`.readString(),
                            if (`in`.readInt() == 0) null else `in`.readDouble())
                }

                override fun newArray(size: Int): Array<AdditionalTax?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // Parcels its id, a flagged amount, the name, then a flagged Boolean. It uses the same layout
    // as the nullable Booleans in Service.
    data class AdditionalFee(@Expose internal val id: Long, @Expose @SerializedName("amount") internal val amount: Double?, @Expose @SerializedName("name") internal val name: String?, @Expose @SerializedName("taxable") internal val isTaxable: Boolean?) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
            if (amount == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(amount)
            }
            out.writeString(name)
            // A nullable Boolean takes two ints: true writes 1, 1; false writes 1, 0; null writes
            // 0. On reading, readInt() != 0 turns the second int back into the value.
            if (isTaxable == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (isTaxable) 1 else 0)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<AdditionalFee> = object : Parcelable.Creator<AdditionalFee> {
                override fun createFromParcel(`in`: Parcel): AdditionalFee {
                    return AdditionalFee(
                            `in`.readLong(),
                            if (`in`.readInt() == 0) null else `in`.readDouble(),
                            `in`.readString(),
                            if (`in`.readInt() == 0) null else `in`.readInt() != 0)
                }

                override fun newArray(size: Int): Array<AdditionalFee?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    // Writes every constructor property in constructor order, which is the order CREATOR reads. A
    // write missing or out of place here shifts every later read and corrupts or crashes the
    // rebuild.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeDouble(centerLatitude)
        out.writeDouble(centerLongitude)
        out.writeString(description)
        // Nullable Booleans, Doubles and Ints from here on all follow the flag-then-value pattern,
        // so null is preserved across the parcel.
        if (exclusive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (exclusive) 1 else 0)
        }
        out.writeString(name)
        if (registrationFee == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(registrationFee)
        }
        if (isRegistrationFeeTaxable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isRegistrationFeeTaxable) 1 else 0)
        }
        out.writeString(registrationFeeText)
        if (serviceRadius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(serviceRadius)
        }
        out.writeString(timeZoneString)
        // The enum is stored by constant name, not ordinal. CREATOR restores it with valueOf,
        // which throws IllegalArgumentException if the name is not a current constant.
        if (product == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(product.name)
        }
        // Writes the flag, the size, then each id as a long, so a list of two ids 5 and 9 becomes
        // 1, 2, 5, 9.
        if (userGroupIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(userGroupIds.size)
            for (userGroupId in userGroupIds) {
                out.writeLong(userGroupId)
            }
        }
        if (vehicleGroupIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(vehicleGroupIds.size)
            for (vehicleGroupId in vehicleGroupIds) {
                out.writeLong(vehicleGroupId)
            }
        }
        // Non-null values such as this Boolean and autoPickRank go out as a single bare int with
        // no flag, and are read back the same way.
        out.writeInt(if (isScheduledRentalRequestsEnabled) 1 else 0)
        out.writeInt(autoPickRank)
        if (alertSettings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(alertSettings)
        }
        if (isAutoClassifyUsersIntoGroups == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isAutoClassifyUsersIntoGroups) 1 else 0)
        }
        if (defaultUserGroup == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(defaultUserGroup)
        }
        if (defaultUserGroupId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(defaultUserGroupId)
        }
        if (isPaymentsEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isPaymentsEnabled) 1 else 0)
        }
        // The nested rule values are written inline after the flag. RuleInfo.CREATOR reads them
        // back at the same position in the sequence.
        if (ruleInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ruleInfo.writeToParcel(out, flags)
        }
        // This is the "master" flag, distinct from isScheduledRentalRequestsEnabled, and it is
        // also non-null, so it is written as a bare 0 or 1.
        out.writeInt(if (scheduledRentalRequestsEnabled) 1 else 0)
        if (scheduledRentalRequestSationLocations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(scheduledRentalRequestSationLocations.size)
            for (scheduledRentalRequestSationLocation in scheduledRentalRequestSationLocations) {
                out.writeLong(scheduledRentalRequestSationLocation)
            }
        }
        if (scheduledRentalRequestType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(scheduledRentalRequestType.name)
        }
        // UiDetail writes its whole card tree at this point, so every card and detail point sits
        // between this flag and logoUrl.
        if (uiDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            uiDetail.writeToParcel(out, flags)
        }
        // Strings here rely on writeString's own null handling. isBusiness is non-null and is
        // written as a bare int.
        out.writeString(logoUrl)
        out.writeInt(if (isBusiness) 1 else 0)
        out.writeString(currencyCode)
        out.writeString(currencyPrefix)
        out.writeString(currencySuffix)
        // This is the last value written. Although its constructor default is false, the property
        // is nullable, so it still takes a flag and can come back as null.
        if (isSendLocationWhenEndRentalEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isSendLocationWhenEndRentalEnabled) 1 else 0)
        }
    }

    companion object {
        /**
         * Passes each read positionally to the constructor with no named arguments. The
         * expressions must line up both with the parameter order and with the write order in
         * writeToParcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
            override fun createFromParcel(`in`: Parcel): Service {
                return Service(
                        `in`.readLong(),
                        `in`.readDouble(),
                        `in`.readDouble(),
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readDouble(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readInt(),
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else Product.valueOf(`in`.readString()),
                        if (`in`.readInt() == 0) null else mutableListOf(*arrayOf<Long>()).apply {
                            // Reads the count written by writeToParcel, then that many longs. This
                            // rebuilds userGroupIds as a new mutable list; the next block does the
                            // same for vehicleGroupIds.
                            repeat(`in`.readInt()) {
                                add(`in`.readLong())
                            }
                        },
                        if (`in`.readInt() == 0) null else mutableListOf(*arrayOf<Long>()).apply {
                            repeat(`in`.readInt()) {
                                add(`in`.readLong())
                            }
                        },
                        `in`.readInt() != 0,
                        `in`.readInt(),
                        if (`in`.readInt() == 0) null else `in`.readInt(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        if (`in`.readInt() == 0) null else `in`.readInt(),
                        if (`in`.readInt() == 0) null else `in`.readInt(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        if (`in`.readInt() == 0) null else RuleInfo.CREATOR.createFromParcel(`in`),
                        `in`.readInt() != 0,
                        if (`in`.readInt() == 0) null else mutableListOf(*arrayOf<Long>()).apply {
                            // Station location ids are rebuilt the same way, between the master
                            // flag and the scheduled rental request type.
                            repeat(`in`.readInt()) {
                                add(`in`.readLong())
                            }
                        },
                        if (`in`.readInt() == 0) null else ScheduledRentalRequestType.valueOf(`in`.readString()),
                        if (`in`.readInt() == 0) null else UiDetail.CREATOR.createFromParcel(`in`),
                        `in`.readString(),
                        `in`.readInt() != 0,
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Service?> {
                return arrayOfNulls(size)
            }
        }
    }

}
