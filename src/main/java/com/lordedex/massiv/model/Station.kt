/*
 * UI model for a station that can be written to an Android Parcel and rebuilt from it.
 * writeToParcel and the Parcel constructor must treat fields in the same order and format. Each
 * nullable non-string value is preceded by an int flag, 0 for null and 1 for present, and the
 * reader checks that flag before reading the value. Adding, removing or reordering a field
 * therefore means changing both sides together.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable
import com.lordedex.api.impl.responses.LocationPlus
import com.lordedex.api.impl.responses.Price

/**UI Model for Station*/
data class Station @JvmOverloads constructor(

        val id: String,

        val name: String,
        val distance: String?,
        var estimateDisplay: String?,
        val location: LocationPlus,
        val descriptionURL: String?,
        val codeName: String,
        val vehicleTypeDetailUIModel: VehicleTypeDetail?,
        var estimateType: Price.PriceType? = null,
        var isAddonAvailable: Boolean = false,
        var selectedCarsharingServiceForUser: Long?,
        var vehicleTypes:List<VehicleTypeDetail>?,

        var isAvailableAsEndStation :Boolean? = null,

        val serviceId: String? = null,

        var mileageCharge : Double = 0.0

) : ListItem(), Parcelable {

        /**
         * Reads in exactly the order writeToParcel writes. The !! calls throw NullPointerException
         * if id, name, location or codeName come back null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Station::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else VehicleTypeDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Price.PriceType.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.run {
                        // The count is read before the entries. For example, flag 1 then count 2
                        // reads two VehicleTypeDetail entries, and a count of 0 gives an empty
                        // list, not null.
                        val list = mutableListOf<VehicleTypeDetail>()
                        for (i in 0 until readInt()){
                                list.add(VehicleTypeDetail.CREATOR.createFromParcel(parcel))
                        }
                        list
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(distance)
                parcel.writeString(estimateDisplay)
                parcel.writeParcelable(location, flags)
                parcel.writeString(descriptionURL)
                parcel.writeString(codeName)
                // The nested detail is written inline by its own writeToParcel, with no class
                // name, so the reader calls its CREATOR directly.
                if (vehicleTypeDetailUIModel == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        vehicleTypeDetailUIModel.writeToParcel(parcel, flags)
                }
                if (estimateType == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        // The enum is stored by name and restored with valueOf, which throws
                        // IllegalArgumentException for a name that matches no constant.
                        parcel.writeString(estimateType!!.name)
                }
                parcel.writeInt(if (isAddonAvailable) 1 else 0)
                if (selectedCarsharingServiceForUser == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeLong(selectedCarsharingServiceForUser!!)
                }

                if (vehicleTypes == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeInt(vehicleTypes!!.size)
                        vehicleTypes!!.forEach {
                                it.writeToParcel(parcel, flags)
                        }
                }
                // A nullable Boolean takes two ints, presence and then value; false is written as
                // 1 followed by 0.
                if (isAvailableAsEndStation == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (isAvailableAsEndStation!!) 1 else 0)
                }
                // writeString accepts null, so the string fields need no presence flag.
                parcel.writeString(serviceId)
                parcel.writeDouble(mileageCharge)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                /**
                 * JvmField exposes CREATOR as the static field that Parcelable lookup requires.
                 */
                @JvmField
                val CREATOR = object : Parcelable.Creator<Station> {
                        override fun createFromParcel(parcel: Parcel): Station {
                                return Station(parcel)
                        }

                        override fun newArray(size: Int): Array<Station?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
