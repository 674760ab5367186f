/*
 * Wraps a list of document specifications so the whole list can be passed as one Parcelable. It
 * writes the list size followed by each element, then rebuilds the list by reading that many
 * elements back.
 */
package com.lordedex.massiv.ui.registration.identityverification.manual

import android.os.Parcel
import android.os.Parcelable

data class ManualIdentityVerificationParam(
    val documentSpecifications: List<DocumentSpecificationParcel>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ManualIdentityVerificationParam> {
        override fun createFromParcel(parcel: Parcel): ManualIdentityVerificationParam {
            // The count written first tells the reader how many elements to consume. An empty list
            // writes 0 and reads back as an empty list.
            val size = parcel.readInt()
            val mutableList = mutableListOf<DocumentSpecificationParcel>()

            for (i in 0 until size) {
                mutableList.add(DocumentSpecificationParcel.createFromParcel(parcel))
            }

            return ManualIdentityVerificationParam(mutableList)
        }

        override fun newArray(size: Int): Array<ManualIdentityVerificationParam?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(documentSpecifications.size)
        for (documentSpecificationParcel in documentSpecifications) {
            // Each element writes its fields inline into the same Parcel, so
            // DocumentSpecificationParcel.createFromParcel must read them back in the same
            // sequence.
            documentSpecificationParcel.writeToParcel(dest, flags)
        }
    }
}
