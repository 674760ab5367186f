/*
 * Maps a pricing response from JSON through Gson and carries it between Android components as a
 * Parcelable with hand-written parceling. writeToParcel writes each field in declaration order,
 * and createFromParcel reads them back in that same order. Strings go in directly, while the enum
 * and the four lists are each preceded by a 0/1 presence flag so that null survives the round
 * trip. Any field that is added, removed or reordered has to change in writeToParcel,
 * createFromParcel and the constructor call together, or every later read is misaligned.
 */
package com.lordedex.api.impl.responses

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PricingSnapshot(
    @Expose
    @SerializedName("pricing_id")
    val pricingId: String? = null,

    @Expose
    @SerializedName("currency")
    val currency: String? = null,

    @Expose
    @SerializedName("preferred_pricing_type")
    val preferredPreferredPricingType: PreferredPricingType? = null,

    @Expose
    @SerializedName("payment_items")
    val pricingItems: List<PricingItem>? = null,

    @Expose
    @SerializedName("payment_package_items")
    val packageItems: List<PricingItem>? = null,

    @Expose
    @SerializedName("additional_fees")
    val additionalFees: List<PricingItem>? = null,

    @Expose
    @SerializedName("base_additional_fees")
    val baseAdditionalFees: List<PricingItem>? = null,

    @Expose
    @SerializedName("in_app_description")
    var inAppDescription: String? = null
) : Parcelable {
    /**
     * Gson maps both "TIME_BASED_PRICING" and "DISTANCE_BASED_PRICING" to
     * TIME_DISTANCE_BASED_PRICING, so the distance/time distinction is lost on parsing.
     */
    enum class PreferredPricingType : Parcelable {
        @Expose
        @SerializedName(value = "TIME_BASED_PRICING", alternate = ["DISTANCE_BASED_PRICING"])
        TIME_DISTANCE_BASED_PRICING,

        @Expose
        @SerializedName("PACKAGE_BASED_PRICING")
        PACKAGE_BASED_PRICING;

        override fun describeContents() = 0

        /**
         * The constant is parceled by its name rather than its ordinal, so reordering the
         * constants is harmless but renaming one breaks reading of parcels written earlier.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<PreferredPricingType> {
            /**
             * valueOf throws IllegalArgumentException for a name that is not a constant, and the
             * !! throws if the string read is null.
             */
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<PreferredPricingType?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pricingId)
        out.writeString(currency)
        // Layout is 0 for null; otherwise 1 followed by the enum name written by the enum's own
        // writeToParcel.
        preferredPreferredPricingType.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        // Layout is a flag, then a count, then each item. For example, two items give 1, 2, item,
        // item, an empty list gives 1, 0, and null gives just 0, so empty and null stay distinct.
        pricingItems.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(out, flags)
                }
            }
        }
        packageItems.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(out, flags)
                }
            }
        }
        additionalFees.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(out, flags)
                }
            }
        }
        baseAdditionalFees.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(out, flags)
                }
            }
        }
        // writeString encodes null by itself, so strings need no separate presence flag.
        out.writeString(inAppDescription)
    }

    companion object CREATOR : Parcelable.Creator<PricingSnapshot> {
        override fun createFromParcel(`in`: Parcel): PricingSnapshot {
            val pricingId = `in`.readString()
            val currency = `in`.readString()
            var pricingType: PreferredPricingType? = null
            // Any nonzero flag means the value follows, which mirrors the 1 written in
            // writeToParcel.
            if (`in`.readInt() != 0) {
                pricingType = PreferredPricingType.CREATOR.createFromParcel(
                    `in`
                )
            }
            var pricingItems: ArrayList<PricingItem>? = null
            if (`in`.readInt() != 0) {
                var i: Int
                // The count is used both as the initial capacity and as the loop bound, so exactly
                // tmp items are read. The items are built through the creator that
                // parcelableCreator looks up for PricingItem.
                val tmp = `in`.readInt()
                pricingItems = ArrayList(tmp)
                i = 0
                while (i != tmp) {
                    pricingItems.add(parcelableCreator<PricingItem>().createFromParcel(`in`))
                    i++
                }
            }
            var packageItems: ArrayList<PricingItem>? = null
            if (`in`.readInt() != 0) {
                var i: Int
                val tmp = `in`.readInt()
                packageItems = ArrayList(tmp)
                i = 0
                while (i != tmp) {
                    packageItems.add(parcelableCreator<PricingItem>().createFromParcel(`in`))
                    i++
                }
            }
            var additionalFees: ArrayList<PricingItem>? = null
            if (`in`.readInt() != 0) {
                var i: Int
                val tmp = `in`.readInt()
                additionalFees = ArrayList(tmp)
                i = 0
                while (i != tmp) {
                    additionalFees.add(parcelableCreator<PricingItem>().createFromParcel(`in`))
                    i++
                }
            }
            var baseAdditionalFees: ArrayList<PricingItem>? = null
            if (`in`.readInt() != 0) {
                var i: Int
                val tmp = `in`.readInt()
                baseAdditionalFees = ArrayList(tmp)
                i = 0
                while (i != tmp) {
                    baseAdditionalFees.add(parcelableCreator<PricingItem>().createFromParcel(`in`))
                    i++
                }
            }
            // This has to be the last read because inAppDescription was the last value written.
            val inAppDescription = `in`.readString()
            // The arguments are positional, so they must follow the constructor's declaration
            // order. The lists come back as ArrayList instances.
            return PricingSnapshot(
                pricingId, currency, pricingType, pricingItems, packageItems,
                additionalFees, baseAdditionalFees, inAppDescription
            )
        }

        override fun newArray(size: Int): Array<PricingSnapshot?> {
            return arrayOfNulls(size)
        }
    }
}
