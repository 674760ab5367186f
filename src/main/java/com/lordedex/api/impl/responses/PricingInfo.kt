/*
 * Wraps an optional Pricing for Gson and parcels it behind a presence flag: 1 followed by the
 * Pricing, or 0 alone.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PricingInfo(
        @Expose
        @SerializedName("pricing")
        val pricing: Pricing? = null
) : Parcelable {
    // Not written to the parcel
    internal var mode: Customer.ProfileMode = Customer.ProfileMode.PERSONAL

    /**
     * mode sits outside the constructor, so it is left out of equals, hashCode and copy, and after
     * unparcelling it is back to PERSONAL.
     */
    internal constructor(source: Parcel) : this(
            if (source.readInt() == 0) null
            else Pricing.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    /**
     * The flag lets the reader return null without touching Pricing's layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val model = pricing
        if (model != null) {
            dest.writeInt(1)
            model.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricingInfo> = object : Parcelable.Creator<PricingInfo> {
            override fun createFromParcel(source: Parcel): PricingInfo
                    = PricingInfo(source)

            override fun newArray(size: Int): Array<PricingInfo?>
                    = Array<PricingInfo?>(size, {null})
        }
    }
}
