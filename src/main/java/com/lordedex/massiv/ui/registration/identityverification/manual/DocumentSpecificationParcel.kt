/*
 * Carries a document specification's id, photo type, display name and required flag across Android
 * components as a Parcelable. CREATOR reads the four values back in the same order that
 * writeToParcel writes them.
 */
package com.lordedex.massiv.ui.registration.identityverification.manual

import android.os.Parcel
import android.os.Parcelable
import com.lordedex.api.domain.verification.model.PhotoType

/**
 * Implementation of a "Parcelable" DocumentSpecification
 */
data class DocumentSpecificationParcel(
    val id: String,
    val photoType: PhotoType,
    val displayName: String,
    val required: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DocumentSpecificationParcel> {

        override fun createFromParcel(parcel: Parcel): DocumentSpecificationParcel {
            return DocumentSpecificationParcel(
                id = parcel.readString(),
                photoType = PhotoType.valueOf(parcel.readString()),
                displayName = parcel.readString(),
                required = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DocumentSpecificationParcel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The enum is stored by its name, not its ordinal, so it is restored by matching the
        // constant name. PhotoType.valueOf throws IllegalArgumentException if the name matches no
        // constant.
        dest.writeString(photoType.name)
        dest.writeString(displayName)
        // The flag is written as 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(if (required) 1 else 0)
    }
}
