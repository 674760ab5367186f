/*
 * TripActivity holds one trip record that Gson fills from JSON, and it moves that record between
 * Android components as a Parcelable. Gson reads only the fields marked @Expose, using each
 * @SerializedName key. writeToParcel writes the fields in a fixed order, and each nullable object
 * or primitive is preceded by a 1/0 presence flag. CREATOR.createFromParcel reads the values back
 * in that same order and passes them by position to the constructor. The two methods must change
 * together, because adding or reordering a field in only one of them misaligns every read after
 * it.
 */
package com.lordedex.api.impl.responses

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApprovalStatus
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.interfaces.models.ActivityResource
import java.util.Date

// Trip Activity
//
data class TripActivity(

    //ID
    @Expose val id: Long,

    // Url String of the driver's image
    @Expose @SerializedName("driver_image_uri") internal val driverImageUrlString: String? = null,

    // Driver's Name
    @Expose @SerializedName("driver_name") internal val driverName: String? = null,

    // LocationPlus object
    @Expose @SerializedName("end_location") val endLocation: LocationPlus? = null,

    // The End Date
    @Expose @SerializedName("end_date_time") val endsOnDate: Date? = null,

    //Resource id
    @Expose @SerializedName("resource_id") internal val resourceId: Long = 0,

    // Service Name
    @Expose @SerializedName("service_name") internal val serviceName: String? = null,

    // Service Id
    @Expose @SerializedName("service_id")  val serviceId: Long? = null,

    // LocationPlus object
    @Expose @SerializedName("start_location") val startLocation: LocationPlus? = null,

    // the start Date
    @Expose @SerializedName("start_date_time") val startsOnDate: Date? = null,

    // The type of Activity
    @Expose @SerializedName("type") internal val type: ActivityResource.ActivityType? = null,

    //the vehicle image Url String
    @Expose @SerializedName("vehicle_image_uri") val vehicleImageUrlString: String? = null,

    // The name of the Vehicle
    @Expose @SerializedName("vehicle_name") val vehicleName: String? = null,

    // The Vehicle's License Plate
    @Expose @SerializedName("vehicle_license_plate") val vehicleLicensePlate: String? = null,

    //Station where the activity started
    @Expose @SerializedName("start_station")  val startStation: ActivityStation? = null,

    //Station where activity ended
    @Expose @SerializedName("end_station")  val endStation: ActivityStation? = null,

    //Is this a Business Reservation?
    @Expose @SerializedName("is_business")  val isBusiness: Boolean?,

    //Array of AddOn object.
    @Expose @SerializedName("addons")  val addons: List<AddOn>?,

    //Approval Status field for Business B2B Reservation
    @Expose @SerializedName("approval_status") val approvalStatus: ApprovalStatus? = null,

    @Expose @SerializedName("cost_center") val costCenter: CostCenter? = null,

    @Expose @SerializedName("cost_center_free_text") val costCenterName: String? = null
) : Parcelable {

    //
    //The start Address
    //  Priority:  LocationPlus
    //             Station
    //             null
    //
    val formattedStartAddress: String?
        get() {
            // If startLocation exists but its formattedAddress is null, the code falls through to
            // the station's address instead of returning null.
            this.startLocation?.formattedAddress?.let { return it }
            this.startStation?.location?.formattedAddress?.let { return it }

            // This is reached only when neither the location nor the station has a formatted
            // address.
            return null
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        out.writeString(this.driverImageUrlString)
        out.writeString(this.driverName)

        // Each nullable object is written as either 1 followed by its own parcel data, or a lone
        // 0, and createFromParcel tests the flag with readInt() != 0.
        this.endLocation?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        // writeSerializable accepts null by itself, so the dates need no presence flag.
        out.writeSerializable(this.endsOnDate)
        out.writeLong(this.resourceId)
        out.writeString(this.serviceName)

        // A nullable Long needs the flag because writeLong cannot represent null.
        this.serviceId?.let{
            out.writeInt(1)
            out.writeLong(it)
        }?: out.writeInt(0)

        this.startLocation?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        out.writeSerializable(this.startsOnDate)

        // The enum is stored by its constant name, and the reader rebuilds it with valueOf, which
        // throws if the name matches no constant.
        this.type?.let{
            out.writeInt(1)
            out.writeString(it.name)
        }?: out.writeInt(0)


        // writeString accepts null, so these strings are written without flags.
        out.writeString(this.vehicleImageUrlString)
        out.writeString(this.vehicleName)
        out.writeString(this.vehicleLicensePlate)

        this.startStation?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        this.endStation?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        // The three states use up to two ints: null writes 0, true writes 1,1 and false writes
        // 1,0.
        this.isBusiness?.let{
            out.writeInt(1)
            if (it) out.writeInt(1) else out.writeInt(0)
        }?: out.writeInt(0)

        // The list is written as a flag, then the element count, then each AddOn in order. An
        // empty list writes 1,0 and reads back as an empty list, not null.
        this.addons?.let{
            out.writeInt(1)

            out.writeInt(it.size)
            it.forEach {
                it.writeToParcel(out, flags)
            }
        }?: out.writeInt(0)

        this.approvalStatus?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        this.costCenter?.let{
            out.writeInt(1)
            it.writeToParcel(out, flags)
        }?: out.writeInt(0)

        // costCenterName is written last, so it must also be the last value read in
        // createFromParcel.
        out.writeString(this.costCenterName)

    }

    //--------------------------------------------------------------------------------------------
    // CompanionObject CREATOR
    //--------------------------------------------------------------------------------------------
    companion object CREATOR: Parcelable.Creator<TripActivity> {
        override fun newArray(size: Int): Array<TripActivity?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): TripActivity {

            val id =  parcel.readLong()
            val driverImageUrlString = parcel.readString()
            val driverName = parcel.readString()

            // Each flag must be consumed before the object is read, matching the flag written in
            // writeToParcel.
            val endLocation = if (parcel.readInt() != 0) LocationPlus.CREATOR.createFromParcel(parcel)
            else null

            val endsOnDate = parcel.readSerializable() as Date?
            val resourceId = parcel.readLong()
            val serviceName = parcel.readString()

            val serviceId = if (parcel.readInt() != 0) parcel.readLong()
            else null

            val startLocation = if (parcel.readInt() != 0)  LocationPlus.CREATOR.createFromParcel(parcel)
            else null

            // readSerializable returns null when null was written, which the cast to Date? allows.
            val startsOnDate = parcel.readSerializable() as Date?
            val type = if (parcel.readInt() != 0) ActivityResource.ActivityType.valueOf(parcel.readString()!!)
                else null

            val vehicleImageUrlString = parcel.readString()
            val vehicleName = parcel.readString()
            val vehicleLicensePlate = parcel.readString()

            val startStation = if (parcel.readInt() != 0) ActivityStation.CREATOR.createFromParcel(parcel)
            else null

            val endStation = if (parcel.readInt() != 0) ActivityStation.CREATOR.createFromParcel(parcel)
            else null

            // The second int is read only when the first flag is set, mirroring the encoding of
            // isBusiness in writeToParcel.
            val isBizz = if (parcel.readInt() != 0) parcel.readInt() != 0
            else null

            val addons = if (parcel.readInt() != 0){
                // With a size of 0, the range 0..-1 is empty, so no AddOn is read and the list
                // stays empty.
                val size = parcel.readInt()
                var addonList = arrayListOf<AddOn>()
                (0..size-1).forEach ({ addonList.add(AddOn.CREATOR.createFromParcel(parcel)) })
                addonList
            }else null


            // parcelableCreator looks up the Parcelable creator for ApprovalStatus by its type,
            // where the other fields call a CREATOR directly.
            val approvalStatus = if (parcel.readInt() != 0) parcelableCreator<ApprovalStatus>().createFromParcel(parcel)
                else null

            val costCenter = if (parcel.readInt() != 0) parcelableCreator<CostCenter>().createFromParcel(parcel)
                else null

            val costCenterName = parcel.readString()

            // The arguments are positional, so their order must match the constructor parameters;
            // isBizz becomes isBusiness.
            return TripActivity(id, driverImageUrlString, driverName, endLocation, endsOnDate, resourceId,
                                serviceName, serviceId, startLocation, startsOnDate, type, vehicleImageUrlString,
                                vehicleName, vehicleLicensePlate, startStation, endStation, isBizz, addons, approvalStatus,
                                costCenter, costCenterName)
        }
    }
}
