/*
 * Holds a cancellation charge, its display text and its reason from a JSON response, and makes
 * them Parcelable by writing a Double and two Strings in a fixed order that the Creator reads back
 * in the same order.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancellationFees(@Expose @SerializedName("cancellation_fees") val cancellationPrice: Double,
                                 @Expose @SerializedName("cancellation_fees_display") val cancellationDisplayPrice: String,
                                 @Expose @SerializedName("reason") val cancellationReason: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeDouble(cancellationPrice)
        writeString(cancellationDisplayPrice)
        writeString(cancellationReason)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CancellationFees> {
        /**
         * The read order must match writeToParcel: double, display price, reason; a null string
         * makes !! throw NullPointerException.
         */
        override fun createFromParcel(sourceBook: Parcel) = CancellationFees(sourceBook.readDouble(), sourceBook.readString()!!, sourceBook.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CancellationFees>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CancellationFees> = Creator()

    }
}
