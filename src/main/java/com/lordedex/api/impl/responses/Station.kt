/*
 * Models a station from a JSON response, mapped by Gson through the `@Expose`/`@SerializedName`
 * annotations, that can also be passed between Android components as a `Parcelable`.
 * `writeToParcel` writes the fields in a fixed order, and `Creator.createFromParcel` reads them
 * back in exactly that order, because a `Parcel` holds no field names. The nullable vehicle type
 * list and the nullable geometry each get a leading int flag. The private GeoJSON geometry is
 * exposed only as a list of map coordinates.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.data.network.geojson.Geometry
import com.lordedex.api.utils.latLngs

data class Station(

        @Expose
        @SerializedName("id")
        val id: String,

        @Expose
        @SerializedName("name")
        val name: String,

        @Expose
        @SerializedName("codename")
        val codeName: String,

        @Expose
        @SerializedName("location")
        val location: LocationPlus,

        @Expose
        @SerializedName("selected_carsharing_service_for_user")
        val selectedCarsharingService: Long,

        @Expose
        @SerializedName("description_url")
        val descriptionURL: String?,

        @Expose
        @SerializedName("access_code")
        val accessCode: String?,

        @Expose
        @SerializedName("distance")
        val distance: String?=null,

        @Expose
        @SerializedName("available_vehicle_types")
        val availableVehicleTypes: List<VehicleType>?=null,

        @Expose
        @SerializedName("service_id")
        val serviceId: String?=null,

        @Expose
        @SerializedName("geom")
        private val geoJsonGeometry: Geometry?=null
): Parcelable {

    /**
     * Recomputed on every access by passing the geometry to `latLngs`; null when the response
     * carried no `geom`.
     */
    internal val geometryCoordinates: List<LatLng>?
        get() =
            geoJsonGeometry?.let {
                latLngs(it)
            }

    /**
     * Positional layout: for two vehicle types and a geometry, the section after `distance` is 1,
     * 2, two vehicle records, `serviceId`, 1, then the geometry record.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(codeName)
        // Written inline with no null flag, which the non-null type of `location` allows.
        location.writeToParcel(parcel, flags)
        parcel.writeLong(selectedCarsharingService)
        parcel.writeString(descriptionURL)
        parcel.writeString(accessCode)
        parcel.writeString(distance)
        // A leading 0/1 flag marks whether the nullable value follows
        if (availableVehicleTypes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availableVehicleTypes.size)
            for (availableVehicleType in availableVehicleTypes) {
                availableVehicleType.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(serviceId)
        if (geoJsonGeometry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geoJsonGeometry.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Station> {
        /**
         * Arguments are read in the constructor's parameter order, matching the write order; the
         * `!!` reads throw if the first three strings come back null.
         */
        override fun createFromParcel(parcel: Parcel): Station = Station(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                LocationPlus.CREATOR.createFromParcel(parcel),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // A count of 0 yields an empty list, which stays distinct from the null
                    // encoded by the flag 0.
                    val count = parcel.readInt()
                    val items = ArrayList<VehicleType>(count)
                    (1..count).forEach {
                        items.add(VehicleType.CREATOR.createFromParcel(parcel))
                    }
                    items
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else Geometry.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<Station?> =
                arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Station> = Creator()
    }
}
