/*
 * Models an add-on from the API: Gson fills it from JSON through the field annotations, and
 * Android passes it between components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and Creator.createFromParcel reads them back in exactly that order, so the
 * two must change together. Each nullable non-string value is preceded by an int flag, 0 for null
 * and 1 for present, while nullable strings rely on Parcel's own string null handling. Nested
 * AddOnType, AddOnPackage and Price values use their own parcel methods and CREATORs.
 */
package com.lordedex.api.impl.responses.addon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddOn(
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("display_name")
    @Expose
    val displayName: String,
    @SerializedName("rate_display")
    @Expose
    val rateDisplay: String?,
    @SerializedName(
        value = "add_on_type",
        alternate = ["addon_type"]
    )
    @Expose
    val addOnType: AddOnType,
    @SerializedName("addon_packages_display")
    @Expose
    val addonPackagesDisplay: List<AddOnPackage>?,
    @SerializedName("price")
    @Expose
    val price: Price?,
    @SerializedName("charge_type")
    @Expose
    val chargeType: ChargeType?,
    @SerializedName("terms_condition_url")
    @Expose
    val termsConditionUrl: String?,
    @SerializedName("is_terms_condition_mandatory")
    @Expose
    val isTermsConditionsMandatory: Boolean,
    @SerializedName("is_deleted")
    @Expose
    val isDeleted: Boolean?,
    @SerializedName("service_id")
    @Expose
    val serviceId: String?,
    @SerializedName("is_preselected")
    @Expose
    val isPreselected: Boolean,
    @SerializedName("is_taxable")
    @Expose
    val isTaxable: Boolean?
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(displayName)
        out.writeString(rateDisplay)
        // addOnType is non-null, so it is written with no presence flag.
        addOnType.writeToParcel(out, flags)
        if (addonPackagesDisplay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, two packages write 1, 2, then each package's fields. An empty list
            // writes 1, 0, which reads back as an empty list, not null.
            out.writeInt(addonPackagesDisplay.size)
            addonPackagesDisplay.forEach { aop ->
                aop.writeToParcel(out, flags)
            }
        }
        if (price == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            price.writeToParcel(out, flags)
        }
        if (chargeType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The constant's Kotlin name is written, not its JSON name. It is read back with
            // valueOf, which throws if the name matches no constant.
            out.writeString(chargeType.name)
        }
        out.writeString(termsConditionUrl)
        out.writeInt(if (isTermsConditionsMandatory) 1 else 0)
        if (isDeleted == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A nullable Boolean takes two ints: false writes 1 then 0, and null writes only 0.
            out.writeInt(if (isDeleted) 1 else 0)
        }
        out.writeString(serviceId)
        out.writeInt(if (isPreselected) 1 else 0)
        if (isTaxable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isTaxable) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<AddOn> {
        override fun createFromParcel(parcel: Parcel): AddOn {
            // Kotlin evaluates these arguments left to right, so each read consumes the next value
            // in the order writeToParcel wrote it.
            return AddOn(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                AddOnType.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0)
                    null
                else
                    parcel.readInt().let { size ->
                        val list = ArrayList<AddOnPackage>(size)
                        // The count read from the parcel sets the list's initial capacity and the
                        // number of packages read.
                        repeat(size) {
                            list.add(AddOnPackage.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                if (parcel.readInt() == 0)
                    null
                else
                    Price.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0)
                    null
                else
                    ChargeType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0)
                    null
                else
                    parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0)
                    null
                else
                    parcel.readInt() != 0
            )
        }

        /**
         * Parcelable.Creator requires this method; it returns an array of nulls for Android to
         * fill.
         */
        override fun newArray(size: Int): Array<AddOn?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddOn> = Creator()
    }


    enum class ChargeType {
        @SerializedName("addon_charge_type_flat")
        ADDON_CHARGE_TYPE_FLAT,

        @SerializedName("addon_charge_type_distance")
        ADDON_CHARGE_TYPE_DISTANCE,

        @SerializedName("addon_charge_type_time")
        ADDON_CHARGE_TYPE_TIME
    }
}
