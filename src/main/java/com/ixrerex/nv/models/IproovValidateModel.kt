/*
 * Holds a pass flag, a Base64 image string and a failure reason, and flattens them into an Android
 * Parcel and back in one fixed order.
 */
package com.ixrerex.nv.models

import android.os.Parcel
import android.os.Parcelable
import com.ixrerex.commons.PersistWith
import annotations.LogTag
import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@Serializable
@PersistWith("IproovValidateModel")
@LogTag
data class IproovValidateModel(
    val passed: Boolean = false,
    val imageBase64: String = "",
    val failureReason: String = ""
) : JavaSerializable, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Parcel has no boolean slot here, so true is written as 1 and false as 0; the reader
        // treats any nonzero int as true.
        parcel.writeInt(if(passed) 1 else 0)
        // The order of these writes must match the reads in Creator, or the two strings come back
        // swapped without any error.
        parcel.writeString(imageBase64)
        parcel.writeString(failureReason)
    }

    class Creator : Parcelable.Creator<IproovValidateModel> {
        /**
         * Reads follow the write order; the !! would throw on a null string, but writeToParcel
         * only writes the non-null field values.
         */
        override fun createFromParcel(parcel: Parcel): IproovValidateModel = IproovValidateModel(
            passed = parcel.readInt() != 0,
            imageBase64 = parcel.readString()!!,
            failureReason = parcel.readString()!!
        )
        override fun newArray(size: Int): Array<IproovValidateModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IproovValidateModel> = Creator()
    }
}
