/* Stand-in for the ixrerex identity SDK's scan result (a vendor SDK, not served; see NetverifySDK). */
package com.ixrerex.nv

import android.os.Parcel
import android.os.Parcelable
import com.ixrerex.nv.enums.NVExtractionMethod
import java.util.Date

class NetverifyDocumentData(
    val firstName: String?,
    val lastName: String?,
    val idNumber: String?,
    val expiryDate: Date?,
    val dob: Date?,
    val subdivision: String?,
    val issuingCountry: String?,
    val extractionMethod: NVExtractionMethod
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(idNumber)
        parcel.writeSerializable(expiryDate)
        parcel.writeSerializable(dob)
        parcel.writeString(subdivision)
        parcel.writeString(issuingCountry)
        parcel.writeString(extractionMethod.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NetverifyDocumentData> {
        override fun createFromParcel(parcel: Parcel) = NetverifyDocumentData(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readSerializable() as Date?, parcel.readSerializable() as Date?,
            parcel.readString(), parcel.readString(), NVExtractionMethod.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<NetverifyDocumentData?> = arrayOfNulls(size)
    }
}
