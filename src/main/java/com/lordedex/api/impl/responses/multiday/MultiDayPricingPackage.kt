/*
 * Describes one multi-day pricing package read from JSON through the Gson field names and carried
 * between Android components as a Parcelable. The first six fields are required and the five var
 * fields are optional extras. A Parcel carries no field names, so writeToParcel and
 * createFromParcel must keep exactly the same sequence of writes and reads; adding or reordering a
 * field on only one side shifts every later read.
 */
package com.lordedex.api.impl.responses.multiday

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiDayPricingPackage (

    /**
     * Raw amount(double) of multiday package price
     */
    @SerializedName("amount")
    @Expose
    val amount: Double = 0.0,

    /**
     * Display amount(string) of multiday package price
     */
    @SerializedName("amount_display")
    @Expose
    val amountDisplay: String,

    /**
     * Currency
     */
    @SerializedName("currency")
    @Expose
    val currency: String,

    /**
     * Metering units for multiday package
     */
    @SerializedName("metering_units")
    @Expose
    val meteringUnits: String,

    /**
     * Metering value for multiday package
     */
    @SerializedName("metering_value")
    @Expose
    val meteringValue: Double = 0.0,

    /**
     * Display string of the metering value for multiday package
     */
    @SerializedName("metering_value_display")
    @Expose
    val meteringValueDisplay: String,

    /**
     * Description for package
     */
    @SerializedName("in_app_description")
    @Expose
    var inAppDescription: String? = null,

    /**
     * Base price(double) for multiday package
     */
    @SerializedName("base_amount")
    @Expose
    var baseAmount: Double? = null,

    /**
     * Base price(string) for multiday package
     */
    @SerializedName("base_amount_display")
    @Expose
    var baseAmountDisplay: String? = null,

    /**
     * Discount price(double) for multiday package
     */
    @SerializedName("discount_amount")
    @Expose
    var discountAmount: Double? = null,

    /**
     * Discount price(string) for multiday package
     */
    @SerializedName("discount_amount_display")
    @Expose
    var discountAmountDisplay: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeString(amountDisplay)
        parcel.writeString(currency)
        parcel.writeString(meteringUnits)
        parcel.writeDouble(meteringValue)
        parcel.writeString(meteringValueDisplay)
        parcel.writeString(inAppDescription)

        // writeInt returns Unit, so run just executes its block after the flag. A baseAmount of
        // 12.5 writes 1 and then 12.5, while null writes only 0, and createFromParcel reads a
        // double only after it sees 1.
        if (baseAmount == null) parcel.writeInt(0)
        else parcel.writeInt(1).run { parcel.writeDouble(baseAmount!!) }

        // writeString accepts null directly, so the display strings need no flag.
        parcel.writeString(baseAmountDisplay)

        // Uses the same flag-then-double encoding as baseAmount.
        if (discountAmount == null) parcel.writeInt(0)
        else parcel.writeInt(1).run { parcel.writeDouble(discountAmount!!) }

        parcel.writeString(discountAmountDisplay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR makes Kotlin emit a static CREATOR field on
     * MultiDayPricingPackage, which is the field Android's Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<MultiDayPricingPackage> {
        override fun createFromParcel(parcel: Parcel): MultiDayPricingPackage {
            // The arguments follow the constructor's parameter order, which is also the write
            // order. The !! on the four required strings throws NullPointerException if a null was
            // read in their place.
            return MultiDayPricingPackage(
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<MultiDayPricingPackage?> {
            return arrayOfNulls(size)
        }
    }
}
