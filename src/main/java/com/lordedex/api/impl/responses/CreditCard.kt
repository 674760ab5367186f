/*
 * Models a stored payment card that Gson fills from JSON and Android can pass between components
 * as a Parcelable. A null card type or tag from the server falls back to a default through
 * computed getters. writeToParcel and createFromParcel must keep the same field order, with a 1/0
 * presence flag before each optional enum name.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreditCard(
    @Expose val id: Long,
    @Expose @SerializedName("card_id") internal val cardId: String,
    @Expose @SerializedName("last_four_digits") val lastFourDigits: String,
    @Expose @SerializedName("in_use") val inUse: Boolean,
    @Expose @SerializedName("expiry_month") internal val expiryMonth: Int,
    @Expose @SerializedName("expiry_year") internal val expiryYear: Int,
    @Expose @SerializedName("card_type") internal val cardTypeResponse: CardType?,
    @Expose @SerializedName("card_tag") internal val cardTagResponse: CardTag?,
    @Expose @SerializedName("is_membership") val isMembership: Boolean
) : Parcelable {

    /**
     * Gson maps the quoted display names to constants; OTHER has no name and is what cardType
     * reports when the field is null.
     */
    enum class CardType {
        @SerializedName("Visa") VISA,
        @SerializedName("MasterCard") MASTERCARD,
        @SerializedName("American Express") AMERICAN_EXPRESS,
        @SerializedName("Discover") DISCOVER,
        @SerializedName("JCB") JCB,
        @SerializedName("Diners Club") DINERS,
        OTHER
    }

    enum class CardTag {
        @SerializedName("personal") PERSONAL,
        @SerializedName("business") BUSINESS
    }

    /**
     * A null tag reads as PERSONAL; cardType below likewise reads a null type as OTHER.
     */
    val cardTag: CardTag
        get() = this.cardTagResponse ?: CardTag.PERSONAL

    val cardType: CardType
        get() = this.cardTypeResponse ?: CardType.OTHER

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1/0 ints, and each write has a matching read at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(cardId)
        out.writeString(lastFourDigits)
        out.writeInt(if (inUse) 1 else 0)
        out.writeInt(expiryMonth)
        out.writeInt(expiryYear)
        // A flag, then the constant name: VISA writes 1 then "VISA", while null writes only 0, so
        // the reader checks the flag before reading a string.
        cardTypeResponse?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: run {
            out.writeInt(0)
        }
        cardTagResponse?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: run {
            out.writeInt(0)
        }
        out.writeInt(if (isMembership) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CreditCard> {

        /**
         * Reads fields in writeToParcel's order; the !! calls rely on those strings having been
         * written from non-null properties.
         */
        override fun createFromParcel(parcel: Parcel): CreditCard {
            return CreditCard(
                id = parcel.readLong(),
                cardId = parcel.readString()!!,
                lastFourDigits = parcel.readString()!!,
                inUse = parcel.readInt() != 0,
                expiryMonth = parcel.readInt(),
                expiryYear = parcel.readInt(),
                cardTypeResponse = parcel.takeIf { it.readInt() != 0 }?.let {
                    // valueOf takes the constant name written by writeToParcel, such as
                    // AMERICAN_EXPRESS, not Gson's "American Express".
                    CardType.valueOf(it.readString()!!)
                },
                cardTagResponse = parcel.takeIf { it.readInt() != 0 }?.let {
                    CardTag.valueOf(it.readString()!!)
                },
                isMembership = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CreditCard?> {
            return arrayOfNulls(size)
        }
    }
}
