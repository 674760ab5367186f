/*
 * Describes a password policy made of four character-class requirements plus three integer limits,
 * and makes it Parcelable so it can be handed between Android components. The Parcel constructor
 * reads seven ints in exactly the order writeToParcel writes them. The booleans are stored as 1 or
 * 0, and any nonzero value reads back as true.
 */
package com.lordedex.massiv.validation

import android.os.Parcel
import android.os.Parcelable

/**
 *  This class represents the password policy structure used for validating passwords
 */
data class PasswordRules(
    val requireLowercase: Boolean,
    val requireUppercase: Boolean,
    val requireNumber: Boolean,
    val requireSpecial: Boolean,
    val lastXPasswords: Int,
    val maxChars: Int,
    val minChars: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (requireLowercase) 1 else 0)
        parcel.writeInt(if (requireUppercase) 1 else 0)
        parcel.writeInt(if (requireNumber) 1 else 0)
        parcel.writeInt(if (requireSpecial) 1 else 0)
        // The limits follow the four flags in the order lastXPasswords, maxChars, minChars.
        // Reading them in another order would silently swap them: a policy with maxChars 64 and
        // minChars 8 would come back with 8 and 64.
        parcel.writeInt(lastXPasswords)
        parcel.writeInt(maxChars)
        parcel.writeInt(minChars)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PasswordRules> {
        override fun createFromParcel(parcel: Parcel): PasswordRules {
            return PasswordRules(parcel)
        }

        override fun newArray(size: Int): Array<PasswordRules?> {
            return arrayOfNulls(size)
        }
    }
}
