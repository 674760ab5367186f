/*
 * Carries one add-on package's price and metering values, filled from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must visit the six fields in the same order, because a parcel holds no
 * field names and a mismatch would shift every later read.
 */
package com.lordedex.api.impl.responses.addon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddOnPackage(
    @SerializedName("amount") @Expose val amount: Double?,
    @SerializedName("amount_display") @Expose val amountDisplay: String?,
    @SerializedName("currency") @Expose val currency: String?,
    @SerializedName("metering_units") @Expose val meteringUnits: String?,
    @SerializedName("metering_value") @Expose val meteringValue: Int?,
    @SerializedName("metering_value_display") @Expose val meteringValueDisplay: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable number gets a presence flag first. A null amount writes only 0, while 12.5
        // writes 1 then 12.5. Strings need no flag because writeString stores null itself.
        if (amount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(amount)
        }
        out.writeString(amountDisplay)
        out.writeString(currency)
        out.writeString(meteringUnits)
        if (meteringValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(meteringValue)
        }
        out.writeString(meteringValueDisplay)
    }

    companion object CREATOR : Parcelable.Creator<AddOnPackage> {
        override fun createFromParcel(parcel: Parcel): AddOnPackage {
            // Each flag that is read decides whether a value follows, mirroring the writer step
            // for step.
            return AddOnPackage(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AddOnPackage?> {
            return arrayOfNulls(size)
        }
    }
}
