/*
 * Models a vehicle type's availability timeline at one station, parsed from JSON by Gson and moved
 * between Android components as Parcelables. The outer class nests three Parcelable types and
 * calls their writeToParcel and CREATOR in turn, so each nested object's fields sit inline in the
 * same parcel. Reads must mirror writes exactly: station, vehicle type, the two times, then a
 * count followed by that many blocks. The date-times stay raw strings; nothing here parses them.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VehicleTypeTimeLine(
        @Expose @SerializedName("station") val station: VehicleTypeTimeLineStation,
        @Expose @SerializedName("vehicle_type") val vehicleType: VehicleTypeTimeLineDetails,
        @Expose @SerializedName("start_date_time") val startDateTime: String,
        @Expose @SerializedName("end_date_time") val endDateTime: String,
        @Expose @SerializedName("block_list") val blockList: List<StartDateTime>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleTypeTimeLine> {
            override fun createFromParcel(parcel: Parcel) = VehicleTypeTimeLine(parcel)
            override fun newArray(size: Int): Array<VehicleTypeTimeLine?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        this.station.writeToParcel(out, flags)
        this.vehicleType.writeToParcel(out, flags)
        out.writeString(this.startDateTime)
        out.writeString(this.endDateTime)
        // The size is written first so the private constructor knows how many StartDateTime
        // entries follow, since nothing else in the stream marks where the list ends. For example,
        // two blocks write 2 and then four strings.
        out.writeInt(this.blockList.size)
        for (block in this.blockList) {
            block.writeToParcel(out, flags)
        }
    }

    /**
     * Rebuilds the timeline in the order writeToParcel used. Each !! read throws if the parcel
     * holds a null string where a value is expected.
     */
    private constructor(parcel: Parcel) :
            this(VehicleTypeTimeLineStation.CREATOR.createFromParcel(parcel),
                    VehicleTypeTimeLineDetails.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    mutableListOf<StartDateTime>().apply {
                        // until is exclusive, so a count of 0 gives an empty list and a count of 3
                        // reads three blocks. The count is read once, when the range is built.
                        for (index in 0 until parcel.readInt()) {
                            add(StartDateTime.CREATOR.createFromParcel(parcel))
                        }
                    })

    /**
     * Station id and name, written and read as two strings in that order.
     */
    data class VehicleTypeTimeLineStation(
            @Expose @SerializedName("station_id") val stationId: String,
            @Expose @SerializedName("station_name") val stationName: String) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<VehicleTypeTimeLineStation> {
                override fun createFromParcel(p: Parcel) = VehicleTypeTimeLineStation(p)
                override fun newArray(size: Int): Array<VehicleTypeTimeLineStation?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.stationId)
            out.writeString(this.stationName)
        }

        private constructor(p: Parcel) : this(p.readString()!!, p.readString()!!)
    }

    /**
     * The id is parcelled with writeLong and read with readLong, so both sides must change
     * together if its type changes.
     */
    data class VehicleTypeTimeLineDetails(
            @Expose @SerializedName("vehicle_type_id") val vehicleTypeId: Long,
            @Expose @SerializedName("vehicle_type_name") val vehicleTypeName: String) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<VehicleTypeTimeLineDetails> {
                override fun createFromParcel(p: Parcel) = VehicleTypeTimeLineDetails(p)
                override fun newArray(size: Int): Array<VehicleTypeTimeLineDetails?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(this.vehicleTypeId)
            out.writeString(this.vehicleTypeName)
        }

        private constructor(p: Parcel) : this(p.readLong(), p.readString()!!)
    }

    /**
     * One interval from block_list, holding both its start and its end despite the class name.
     */
    data class StartDateTime(
            @Expose @SerializedName("start_date_time") val startDateTime: String,
            @Expose @SerializedName("end_date_time") val endDateTime: String) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<StartDateTime> {
                override fun createFromParcel(p: Parcel) = StartDateTime(p)
                override fun newArray(size: Int): Array<StartDateTime?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.startDateTime)
            out.writeString(this.endDateTime)
        }

        private constructor(p: Parcel) : this(p.readString()!!, p.readString()!!)
    }

}
