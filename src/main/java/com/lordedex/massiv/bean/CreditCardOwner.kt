/*
 * Immutable card owner name and phone number, Parcelable and compared by value over all three
 * fields.
 */
package com.lordedex.massiv.bean

import android.os.Parcel
import android.os.Parcelable

class CreditCardOwner(val firstName: String, val lastName: String, val phoneNumber: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditCardOwner) return false

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (phoneNumber != other.phoneNumber) return false

        return true
    }

    /**
     * Mixes the three field hashes with the factor 31, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        return result
    }

    /**
     * Prints the name and phone number as they are, unlike the masked card fields in
     * CreditCardInput.
     */
    override fun toString(): String {
        return "CreditCardOwner(firstName=$firstName, lastName=$lastName, phoneNumber=$phoneNumber)"
    }

    /**
     * Written with no length or marker, so CreditCardInput can embed these three strings directly
     * in its own parcel and read them back through CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(phoneNumber)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CreditCardOwner> = OwnerCreator()
    }

    class OwnerCreator : Parcelable.Creator<CreditCardOwner> {
        override fun createFromParcel(parcel: Parcel): CreditCardOwner = CreditCardOwner(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<CreditCardOwner?> = arrayOfNulls(size)
    }
}
