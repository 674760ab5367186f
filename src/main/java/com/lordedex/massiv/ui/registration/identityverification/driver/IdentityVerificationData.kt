/*
 * Holds the fields read from an identity document scan, all optional with defaults, and moves them
 * between Android components as a Parcelable. The secondary constructor rebuilds the object by
 * reading the Parcel in exactly the order writeToParcel writes it, because a Parcel stores values
 * without field names. The two dates travel as serialized objects, strings travel as they are, and
 * the enum and boolean are turned into ints.
 */
package com.lordedex.massiv.ui.registration.identityverification.driver

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Class used to represent data from scanner
 */
data class IdentityVerificationData(

    val documentNumber: String? = null,

    val firstName: String? = null,

    val lastName: String? = null,

    val issueDate: Date? = null,

    val expiryDate: Date? = null,

    val nationality: String? = null,

    val middleName: String? = null,

    val type: ScanMethod? = ScanMethod.NONE,

    val verified: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ScanMethod.valueOf(parcel.readString()),
        parcel.readInt() != 0
    )

    /**
     * Returns only the document number, expiry date and last name, separated by spaces.
     */
    override fun toString(): String {
        return "$documentNumber $expiryDate $lastName"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeSerializable(issueDate)
        parcel.writeSerializable(expiryDate)
        parcel.writeString(nationality)
        parcel.writeString(middleName)
        // A nullable enum is written as a presence flag followed by its name: null writes 0 and no
        // string, while ScanMethod.NONE writes 1 then "NONE". The constructor checks that flag
        // before calling valueOf.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        // The boolean is stored as 1 or 0, and the constructor reads any nonzero value as true.
        parcel.writeInt(if (verified) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IdentityVerificationData> {
        override fun createFromParcel(parcel: Parcel): IdentityVerificationData {
            return IdentityVerificationData(parcel)
        }

        override fun newArray(size: Int): Array<IdentityVerificationData?> {
            return arrayOfNulls(size)
        }
    }
}
