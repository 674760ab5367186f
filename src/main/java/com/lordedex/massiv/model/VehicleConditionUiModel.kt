/*
 * Flattens a vehicle condition report into an Android Parcel and rebuilds it from one. The report
 * holds a location list, report date and location, rental flag, description, and optional incident
 * and image-type lists. A Parcel is a positional stream, so writeToParcel and the nested creator
 * must handle fields in the same order. Nested models are written with their own writeToParcel and
 * read back with their CREATOR, so their formats must stay in step with this one.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class VehicleConditionUiModel(
        val vehicleConditionLocationUiModelList: List<VehicleConditionLocationUiModel>,
        val userReportedDateTime: Date?,
        val userReportedLocation: String?,
        val occurredDuringRental: Boolean,
        val description: String?,
        val incidentList: List<VehicleIncidentUiModel>?,
        val vehicleConditionImageTypes: List<VehicleConditionImageTypeUiModel>?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The location list is non-null, so only its size precedes the items, and the reader uses
        // that count to know how many nested models to read.
        dest.writeInt(vehicleConditionLocationUiModelList.size)
        vehicleConditionLocationUiModelList.forEach { it.writeToParcel(dest, flags) }
        dest.writeSerializable(userReportedDateTime)
        dest.writeString(userReportedLocation)
        dest.writeInt(if (occurredDuringRental) 1 else 0)
        dest.writeString(description)
        // A nullable list is written as a presence flag, then its size and items. Null gives just
        // 0, a two-item list gives 1, 2 and two models, and an empty list gives 1, 0, so it comes
        // back empty rather than null.
        if (incidentList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(incidentList.size)
            incidentList.forEach { it.writeToParcel(dest, flags) }
        }
        if (vehicleConditionImageTypes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vehicleConditionImageTypes.size)
            vehicleConditionImageTypes.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleConditionUiModel> = VehicleConditionUiModelCreator()
    }


    class VehicleConditionUiModelCreator : Parcelable.Creator<VehicleConditionUiModel> {
        override fun createFromParcel(source: Parcel): VehicleConditionUiModel {
            val locationsLength = source.readInt()
            val locations = ArrayList<VehicleConditionLocationUiModel>(locationsLength)
            repeat(locationsLength) { locations.add(VehicleConditionLocationUiModel.CREATOR.createFromParcel(source)) }
            // readSerializable returns null when null was written, so the cast to nullable Date
            // keeps a missing report time.
            val userReportedDateTime = source.readSerializable() as Date?
            val userReportedLocation = source.readString()
            val occurredDuringRental = source.readInt() != 0
            val description = source.readString()
            val hasIncidents = source.readInt() != 0
            val incidents = if (hasIncidents) {
                val incidentsLength = source.readInt()
                val incidentsList = ArrayList<VehicleIncidentUiModel>(incidentsLength)
                repeat(incidentsLength) { incidentsList.add(VehicleIncidentUiModel.CREATOR.createFromParcel(source)) }
                incidentsList
            } else null
            val hasImageTypes = source.readInt() != 0
            val imageTypes =  if (hasImageTypes) {
                val imageTypesSize = source.readInt()
                val list = ArrayList<VehicleConditionImageTypeUiModel>(imageTypesSize)
                repeat(imageTypesSize) { list.add(VehicleConditionImageTypeUiModel.CREATOR.createFromParcel(source)) }
                list
            } else null

            return VehicleConditionUiModel(locations, userReportedDateTime, userReportedLocation, occurredDuringRental, description, incidents, imageTypes)
        }

        override fun newArray(size: Int): Array<VehicleConditionUiModel?> {
            return arrayOfNulls(size)
        }
    }
}
