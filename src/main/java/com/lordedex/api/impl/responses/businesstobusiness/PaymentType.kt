/*
 * Lists the two payment modes a business account can use. A mode travels in a Parcel as its
 * constant name and is restored with valueOf when read.
 */
package com.lordedex.api.impl.responses.businesstobusiness

import android.os.Parcel
import android.os.Parcelable

enum class PaymentType(
    val type: String
) : Parcelable {
    DEFERRED("DEFERRED"),
    PAY_PER_RENTAL("PAY_PER_RENTAL");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentType> {

            override fun createFromParcel(parcel: Parcel): PaymentType {
                // Throws if the string is null or names no constant.
                return PaymentType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PaymentType?> {
                return arrayOfNulls(size)
            }
        }
    }

}
