/*
 * Immutable card billing address that can travel between Android components as a Parcelable, with
 * value equality over all four fields.
 */
package com.lordedex.massiv.bean

import android.os.Parcel
import android.os.Parcelable

class CreditCardAddress(val streetAddress: String?, val city: String?, val zipcode: String, val state: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditCardAddress) return false

        if (streetAddress != other.streetAddress) return false
        if (city != other.city) return false
        if (zipcode != other.zipcode) return false
        if (state != other.state) return false

        return true
    }

    /**
     * Combines the field hashes with the factor 31 to match equals; a null streetAddress, city or
     * state contributes 0.
     */
    override fun hashCode(): Int {
        var result = streetAddress?.hashCode() ?: 0
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + zipcode.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CreditCardAddress(streetAddress=$streetAddress, city=$city, zipcode=$zipcode, state=$state)"
    }

    /**
     * The field order here is the read order in AddressCreator; changing one without the other
     * shifts every field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streetAddress)
        parcel.writeString(city)
        parcel.writeString(zipcode)
        parcel.writeString(state)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CreditCardAddress> = AddressCreator()
    }

    class AddressCreator : Parcelable.Creator<CreditCardAddress> {
        /**
         * zipcode is the only non-null field, so only the third read is asserted with !!, which
         * throws if that slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): CreditCardAddress = CreditCardAddress(
                parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString())
        override fun newArray(size: Int): Array<CreditCardAddress?> = arrayOfNulls(size)
    }
}
