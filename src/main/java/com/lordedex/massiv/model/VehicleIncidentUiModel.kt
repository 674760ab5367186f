/*
 * Describes one reported vehicle incident and moves it through an Android Parcel. The condition
 * type, location, sub-location and size are each held as id, i18n key and name. writeToParcel
 * writes all seventeen fields in declaration order, and the creator reads them back in that same
 * order. Adding or reordering a field therefore needs matching changes on both sides.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

/**
 * id defaults to the creation time in milliseconds, but unparcelling passes it explicitly, so a
 * restored copy keeps its original id. isFromDb is the only var and can change after construction.
 */
data class VehicleIncidentUiModel(
        val id: Long = System.currentTimeMillis(),
        val conditionTypeId: String?,
        val locationId: String?,
        val locationI18nKey: String?,
        val locationName: String?,
        val conditionTypeI18nKey: String?,
        val conditionTypeName: String?,
        val description: String?,
        val subLocationId: String?,
        val subLocationI18nKey: String?,
        val subLocationName: String?,
        val sizeI18nKey: String?,
        val sizeId: String?,
        val sizeName: String?,
        var isFromDb: Boolean = false,
        val hasPhotosAttached: Boolean = false,
        val damagePhotosUuid: String? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(conditionTypeId)
        dest.writeString(locationId)
        dest.writeString(locationI18nKey)
        dest.writeString(locationName)
        dest.writeString(conditionTypeI18nKey)
        dest.writeString(conditionTypeName)
        dest.writeString(description)
        dest.writeString(subLocationId)
        dest.writeString(subLocationI18nKey)
        dest.writeString(subLocationName)
        dest.writeString(sizeI18nKey)
        dest.writeString((sizeId))
        dest.writeString(sizeName)
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (isFromDb) 1 else 0)
        dest.writeInt(if (hasPhotosAttached) 1 else 0)
        dest.writeString(damagePhotosUuid)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleIncidentUiModel> = VehicleIncidentUiModelCreator()
    }


    class VehicleIncidentUiModelCreator : Parcelable.Creator<VehicleIncidentUiModel> {
        /**
         * Kotlin evaluates these arguments in source order, and that order alone decides which
         * parcel value each one gets. The names do not match values, so moving a line here
         * reorders the reads.
         */
        override fun createFromParcel(source: Parcel): VehicleIncidentUiModel {
            return VehicleIncidentUiModel(
                    id = source.readLong(),
                    conditionTypeId = source.readString(),
                    locationId = source.readString(),
                    locationI18nKey = source.readString(),
                    locationName = source.readString(),
                    conditionTypeI18nKey = source.readString(),
                    conditionTypeName = source.readString(),
                    description = source.readString(),
                    subLocationId = source.readString(),
                    subLocationI18nKey = source.readString(),
                    subLocationName = source.readString(),
                    sizeI18nKey = source.readString(),
                    sizeId = source.readString(),
                    sizeName = source.readString(),
                    isFromDb = source.readInt() != 0,
                    hasPhotosAttached = source.readInt() != 0,
                    damagePhotosUuid = source.readString())
        }

        override fun newArray(size: Int): Array<VehicleIncidentUiModel?> {
            return arrayOfNulls(size)
        }
    }
}
