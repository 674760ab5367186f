/*
 * Models a scheduled rental from the API, filled from JSON through Gson field annotations and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * form one hand-written format, so both must read and write the same fields in the same order.
 * Each nullable non-string field is preceded by an int flag, 0 for null and 1 for present, and its
 * value is written only when present. Computed station ids merge the raw id fields with the nested
 * station objects.
 */
package com.lordedex.api.impl.responses

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApprovalStatus
import java.util.Date

/**
 * Start and end dates also accept the keys start_date_time and end_date_time, so both naming
 * styles parse into the same fields. The cost_center_free_text key maps to costCenterName.
 */
data class ScheduledRental(
        @field:[Expose SerializedName("id")]
        val id: String,
        @field:[Expose SerializedName("cancellation_fee")]
        val cancellationFee: Price?,
        @field:[Expose SerializedName("cancelled_date_time")]
        val cancelledDateTime: String?,
        @field:[Expose SerializedName("customer_display_name")]
        val customerDisplayName: String?,
        @field:[Expose SerializedName("hold_payment_id")]
        val holdPaymentId: Long?,
        @field:[Expose SerializedName("late_return_fee_cutoff")]
        val lateReturnFeeCutoff: String?,
        @field:[Expose SerializedName("status")]
        val status: String?,
        @field:[Expose SerializedName("vehicle")]
        val vehicle: Vehicle?,
        @field:[Expose SerializedName("rental_id")]
        val rentalId: Long?,
        @field:[Expose SerializedName("scheduled_end_date_time", alternate = ["end_date_time"])]
        internal var _endsOnDate: Date,
        @field:[Expose SerializedName("scheduled_start_date_time", alternate = ["start_date_time"])]
        val startsOnDate: Date,
        @field:[Expose SerializedName("vehicle_type")]
        val vehicleType: VehicleType?,
        @field:[Expose SerializedName("price")]
        val price: Price,
        @field:[Expose SerializedName("start_location")]
        val startLocation: LocationPlus,
        @field:[Expose SerializedName("end_location")]
        val endLocation: LocationPlus?,
        @field:[Expose SerializedName("start_station")]
        val startStation: Station,
        @field:[Expose SerializedName("start_station_id")]
        private val startStationIdInternal: String?,
        @field:[Expose SerializedName("end_station_id")]
        private val endStationIdInternal: String?,
        @field:[Expose SerializedName("service_id")]
        val serviceId: Long,
        @field:[Expose SerializedName("addons")]
        val addons: List<AddOn>?,
        @field:[Expose SerializedName("is_addons_available")]
        val isAddonsAvailable: Boolean = false,
        @field:[Expose SerializedName("end_station")]
        val endStation: Station?,

        // BTB
        @field:[Expose SerializedName("approval_status")]
        val approvalStatus: ApprovalStatus? = null,
        @field:[Expose SerializedName("cost_center_id")]
        val costCenterId: Long? = null,
        @field:[Expose SerializedName("cost_center_free_text")]
        val costCenterName: String? = null

) : Parcelable {

    // Exposes the mutable internal _endsOnDate read-only, so only code in the same module can move
    // the end date.
    val endsOnDate: Date
        get() = _endsOnDate
    // Prefers the explicit end_station_id and falls back to the nested endStation's id. It is null
    // only when both are missing.
    val endStationId: String?
        get() = endStationIdInternal ?: endStation?.id
    // Same fallback as endStationId, but startStation is non-null, so the nested station always
    // supplies an id when start_station_id is absent.
    val startStationId: String
        get() = startStationIdInternal ?: startStation.id

    // Field order here is the wire format. Inserting, removing or reordering a write without the
    // matching change in createFromParcel shifts every later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Presence flag pattern: a fee writes 1 followed by the Price, while null writes only 0,
        // so the reader consumes no Price bytes.
        if (cancellationFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cancellationFee.writeToParcel(parcel, flags)
        }
        parcel.writeString(cancelledDateTime)
        parcel.writeString(customerDisplayName)
        // For example, holdPaymentId 42 writes 1 then 42L; null writes just 0.
        if (holdPaymentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(holdPaymentId)
        }
        parcel.writeString(lateReturnFeeCutoff)
        parcel.writeString(status)
        if (vehicle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vehicle.writeToParcel(parcel, flags)
        }
        if (rentalId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(rentalId)
        }
        // Dates go through Java serialization because Parcel has no Date writer; startsOnDate
        // follows endsOnDate, matching the reader's order.
        parcel.writeSerializable(endsOnDate)
        parcel.writeSerializable(startsOnDate)
        if (vehicleType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vehicleType.writeToParcel(parcel, flags)
        }
        // price, startLocation and startStation are non-null, so they are written without a flag
        // and read back unconditionally.
        price.writeToParcel(parcel, flags)
        startLocation.writeToParcel(parcel, flags)
        if (endLocation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            endLocation.writeToParcel(parcel, flags)
        }
        startStation.writeToParcel(parcel, flags)
        // These raw ids, not the computed getters, are written, so the fallback to the nested
        // stations is recomputed after unparcelling.
        parcel.writeString(startStationIdInternal)
        parcel.writeString(endStationIdInternal)
        parcel.writeLong(serviceId)

        // Writes flag 1, then the count, then each add-on. An empty list writes 1 and 0 and comes
        // back as an empty list, not null.
        addons?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { addOn ->
                addOn.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        // Booleans are stored as an int, 1 for true and 0 for false.
        parcel.writeInt(if (isAddonsAvailable) 1 else 0)

        if (endStation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            endStation.writeToParcel(parcel, flags)
        }

        // The BTB fields come last, so the reader consumes them after endStation.
        if (approvalStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            approvalStatus.writeToParcel(parcel, flags)
        }

        if (costCenterId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(costCenterId)
        }
        // writeString accepts null directly, so string fields need no separate presence flag.
        parcel.writeString(costCenterName)

    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so that Android's Parcelable lookup finds it as the static CREATOR field.
    companion object CREATOR : Parcelable.Creator<ScheduledRental> {
        /**
         * Arguments follow the constructor's parameter order, which matches the write order above.
         * A flag is read before each nullable non-string value.
         */
        override fun createFromParcel(parcel: Parcel): ScheduledRental {
            return ScheduledRental(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Vehicle.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date,
                    if (parcel.readInt() == 0) null else VehicleType.CREATOR.createFromParcel(parcel),
                    Price.CREATOR.createFromParcel(parcel),
                    LocationPlus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else LocationPlus.CREATOR.createFromParcel(parcel),
                    Station.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    {
                        // The immediately invoked lambda lets the flag, the count and the items be
                        // read inline as a single constructor argument.
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            ArrayList<AddOn>().apply {
                                repeat(parcel.readInt()) {
                                    add(AddOn.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    }(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else Station.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<ApprovalStatus>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()
            )
        }

        /**
         * Returns an array of nulls that the platform fills in when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<ScheduledRental?> {
            return arrayOfNulls(size)
        }
    }
}
