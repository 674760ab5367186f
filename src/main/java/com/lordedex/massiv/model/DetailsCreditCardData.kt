/*
 * Holds a card's type, last four digits and tag, and flattens them to a Parcel as three strings in
 * constructor order.
 */
package com.lordedex.massiv.model

import android.os.Parcel
import android.os.Parcelable

data class DetailsCreditCardData(val cardType: String, val lastFourDigits: String, val cardTag: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cardType)
        out.writeString(lastFourDigits)
        out.writeString(cardTag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailsCreditCardData> = object : Parcelable.Creator<DetailsCreditCardData> {
            override fun createFromParcel(parcel: Parcel): DetailsCreditCardData {
                // The three reads must follow the write order in writeToParcel, and a null string
                // in any slot throws at its !! assertion, so all three fields must be written
                // non-null.
                return DetailsCreditCardData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DetailsCreditCardData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
