/*
 * Models a vehicle received from the API: the Gson annotations map JSON keys onto the constructor
 * properties, and Parcelable lets a Vehicle be passed between Android components. writeToParcel
 * and CREATOR.createFromParcel must handle fields in exactly the same order, because a Parcel is
 * read back positionally. Each nullable non-string value is preceded by an int flag, 1 when
 * present and 0 when null. The latlng getter builds a coordinate from gpsPosition and caches it in
 * latlngJsonField, which is itself parcelled. hasServiceType matches the vehicle's services
 * against the user's service ids.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.enums.ParkedLocationFeedback
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.fuelcard.FuelCard

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable gpsPosition, services, _fuelCards and the latlngJsonField cache. So reading latlng or
 * reassigning one of these can change how a vehicle compares.
 */
data class Vehicle(

        @Expose
        val id: Long,

        @SerializedName("vehicle_pic_absolute_url") @Expose
        val vehiclePicAbsoluteUrl: String?,

        @SerializedName("vehicle_pic") @Expose
        val vehiclePic: String?,

        @SerializedName("vin_number") @Expose
        val vin: String?,

        @SerializedName("lat") @Expose
        val lat: Double?,

        @SerializedName("lng") @Expose
        val lng: Double?,

        @SerializedName("vehicle_type_id") @Expose
        val vehicleTypeId: String?,

        @SerializedName("vehicle_type") @Expose
        val vehicleType: Any?,

        @SerializedName("license_plate_number") @Expose
        val licensePlateNumber: String?,

        @SerializedName("fuel_percentage") @Expose
        val fuelPercentage: Double?,

        @SerializedName("door") @Expose
        val door: Door?,

        @SerializedName("gpsposition") @Expose
        var gpsPosition: GpsPosition?,

        @SerializedName("remaining_mileage") @Expose
        val remainingMileage: Double? = 0.0,

        @SerializedName("remaining_range_in_meters") @Expose
        val remainingRangeMeters: Double?,

        @SerializedName("vehicle_make") @Expose
        internal val vehicleDisplayName: String?,

        @SerializedName("reservation_status") @Expose
        internal val vehicleStatus: String?,

        @SerializedName("battery_level") @Expose
        internal val batteryLevel: Double?,

        @SerializedName("services") @Expose
        internal var services: List<Service>? = ArrayList(),

        @SerializedName("motor_type") @Expose
        internal val motorType: String?,

        @SerializedName("is_available") @Expose
        private val available: Boolean,

        @SerializedName("location_feedback_on_park") @Expose
        internal val parkedLocation: ParkedLocationFeedback?,

        @SerializedName("carsharing_hardware_vendor") @Expose
        val hardwareVendor: Vendor?,

        // Computed once from the gpsPosition coordinates on first access of latlng.
        private var latlngJsonField: LatLng?,

        @SerializedName("marker_type") @Expose
        val vehicleMarker: VehicleMarkerUrl?,

        @SerializedName("multipurpose_pin") @Expose
        val multipurposePin: String?,

        @SerializedName("vehicle_name") @Expose
        val vehicleName: String?,

        @SerializedName("fuel_cards") @Expose
        internal var _fuelCards: List<FuelCard>?
) : Parcelable {

    // Read-only view of _fuelCards; the backing list stays assignable from inside the module
    // because it is an internal var.
    val fuelCards: List<FuelCard>?
        get() = _fuelCards

    // Returns the cached value if there is one; otherwise it builds the value from gpsPosition and
    // stores it. This throws NullPointerException if gpsPosition or either of its coordinates is
    // null. The top-level lat and lng are not used. Reassigning gpsPosition after the first read
    // does not refresh the cache.
    val latlng: LatLng
        get() = latlngJsonField ?: LatLng(gpsPosition!!.latitude!!, gpsPosition!!.longitude!!)
                .also { latlngJsonField = it }

    val vehicleFeedbackLocation: ParkedLocationFeedback?
        get() = parkedLocation

    // Declared nullable, but it always returns the non-null available flag.
    val isAvailable: Boolean?
        get() = available

    /**
     * Keeps only the vehicle's services whose ids are in the user's profile and checks whether any of them
     * matches the given service type.
     *
     * @param userServiceIds List of ids of the services in the user's profile
     */
    fun hasServiceType(userServiceIds: List<Long?>, serviceType: ServiceType): Boolean = services?.let {
        // Keeps only the services whose id appears in userServiceIds. For example, with services 1
        // (business) and 2 (personal) and userServiceIds [2], PERSONAL yields true and BUSINESS
        // yields false.
        val serviceTypes = it.filter { service -> userServiceIds.contains(service.id) }
        val hasBusinessService = serviceTypes.any { service -> service.isBusiness }
        val hasPersonalService = serviceTypes.any { service -> !service.isBusiness }
        when (serviceType) {
            ServiceType.PERSONAL -> hasPersonalService
            ServiceType.BUSINESS -> hasBusinessService
            // ANY is true whenever services is non-null, even if no service matched the user's
            // ids; a null services list makes the whole function return false.
            ServiceType.ANY -> true
        }
    } ?: false

    enum class ServiceType {
        PERSONAL,
        BUSINESS,
        ANY
    }

    // Plain string equality on the type id.
    fun isOf(vehicleType: VehicleType): Boolean = vehicleTypeId == vehicleType.vehicleTypeId

    // GPS fix nested in the vehicle JSON; it is parcelled with the same flag-then-value scheme as
    // Vehicle.
    data class GpsPosition(
            @SerializedName("lat") @Expose
            val latitude: Double?,

            @SerializedName("location") @Expose
            val location: LocationPlus?,

            @SerializedName("lng") @Expose
            val longitude: Double?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes flag 1 followed by the value, or flag 0 alone, so the reader knows whether a
            // payload follows.
            latitude?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
            location?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
            longitude?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GpsPosition> = object : Parcelable.Creator<GpsPosition> {
                // Reads the three fields in write order; each readInt consumes a presence flag
                // before any payload is read.
                override fun createFromParcel(parcel: Parcel): GpsPosition = GpsPosition(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        if (parcel.readInt() == 0) null else LocationPlus.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readDouble()
                )

                override fun newArray(size: Int): Array<GpsPosition?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    // Field order here is a contract with createFromParcel below. Adding, removing or reordering a
    // field on one side only shifts every later read.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        // writeString accepts null itself, so string fields need no presence flag.
        out.writeString(vehiclePicAbsoluteUrl)
        out.writeString(vehiclePic)
        out.writeString(vin)
        lat?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        lng?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        out.writeString(vehicleTypeId)
        // vehicleType is untyped, so it goes through writeValue. Parcel throws at runtime if the
        // value is of a type writeValue does not support.
        out.writeValue(vehicleType)
        out.writeString(licensePlateNumber)
        fuelPercentage?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        door?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        gpsPosition?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        remainingMileage?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        remainingRangeMeters?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        out.writeString(vehicleDisplayName)
        out.writeString(vehicleStatus)
        batteryLevel?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        // Lists are written as a flag, then the size, then each element. Two services give 1, 2,
        // service, service; a null list gives a single 0.
        services?.let { out.writeInt(1); out.writeInt(it.size); it.forEach { e -> e.writeToParcel(out, flags) } }
                ?: out.writeInt(0)
        out.writeString(motorType)
        // The non-null boolean is stored as 1 or 0.
        out.writeInt(if (available) 1 else 0)
        // Enums travel by name and are restored with valueOf, which throws
        // IllegalArgumentException if the name no longer exists.
        parkedLocation?.let { out.writeInt(1); out.writeString(it.name) } ?: out.writeInt(0)
        hardwareVendor?.let { out.writeInt(1); out.writeString(it.name) } ?: out.writeInt(0)
        // writeParcelable records null on its own, so a vehicle whose latlng was never read is
        // restored without a cache and computes it again later.
        out.writeParcelable(latlngJsonField, flags)
        vehicleMarker?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        out.writeString(multipurposePin)
        out.writeString(vehicleName)
        _fuelCards?.let { out.writeInt(1); out.writeInt(it.size); it.forEach { e -> e.writeToParcel(out, flags) } }
                ?: out.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = object : Parcelable.Creator<Vehicle> {
            // Arguments are positional in constructor order and mirror each write in
            // writeToParcel.
            override fun createFromParcel(parcel: Parcel): Vehicle = Vehicle(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readValue(Vehicle::class.java.classLoader),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else Door.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else GpsPosition.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                        Service.CREATOR.createFromParcel(
                                parcel
                        )
                    },
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else ParkedLocationFeedback.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else Vendor.valueOf(parcel.readString()!!),
                    parcel.readParcelable(Vehicle::class.java.classLoader),
                    if (parcel.readInt() == 0) null else VehicleMarkerUrl.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { FuelCard.CREATOR.createFromParcel(parcel) }
            )

            override fun newArray(size: Int): Array<Vehicle?> = arrayOfNulls(size)
        }
    }
}
