/*
 * Holds an add-on type's id and name, read from JSON by Gson and written to a Parcel as id then
 * name, which is the order createFromParcel reads them back.
 */
package com.lordedex.api.impl.responses.addon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddOnType(
        @SerializedName("id") @Expose val id: Int,
        @SerializedName("name") @Expose val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AddOnType> {
        override fun createFromParcel(parcel: Parcel): AddOnType {
            // The !! restores the non-null name type and throws if the parcel holds a null string
            // at this position.
            return AddOnType(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AddOnType?> {
            return arrayOfNulls(size)
        }
    }
}
