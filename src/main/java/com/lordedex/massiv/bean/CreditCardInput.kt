/*
 * Holds one card entry's data, including the owner and billing address, parses the expiry into
 * month and year at construction, and offers accent-stripped names and a digit-normalized phone.
 * It is Parcelable: the owner and address are flattened inline into the same parcel rather than
 * written as nested Parcelables, so the write and read orders must stay in step.
 */
package com.lordedex.massiv.bean

import android.os.Parcel
import android.os.Parcelable
import org.apache.commons.lang3.StringUtils as TextNormalizer
import app.util.PhoneUtil
import com.lordedex.api.impl.responses.CreditCard
import java.util.Scanner

class CreditCardInput(val cardNumber: String,
                      val cardOwner: CreditCardOwner,
                      val expiry: String,
                      val cvv: String,
                      val address: CreditCardAddress,
                      val cardTag: CreditCard.CardTag,
                      val isDefaultCard: Boolean) : Parcelable {
    val expiryMonth: Int
    val expiryYear: Int

    /**
     * Scanner splits expiry on "/" and reads two integers, so "07/26" gives expiryMonth 7 and
     * expiryYear 26; input without two numbers, such as "0726", makes nextInt throw and
     * construction fails.
     */
    init {
        val scanner = Scanner(expiry)
        scanner.useDelimiter("/")
        expiryMonth = scanner.nextInt()
        expiryYear = scanner.nextInt()
    }

    fun getNormalizedFirstName(): String {
        return TextNormalizer.stripAccents(cardOwner.firstName)
    }

    fun getNormalizedLastName(): String {
        return TextNormalizer.stripAccents(cardOwner.lastName)
    }

    fun getFullName(): String {
        return cardOwner.firstName + " " + cardOwner.lastName
    }

    /**
     * Strips accents from each part separately, so "José Núñez" becomes "Jose Nunez"; getFullName
     * keeps the accents.
     */
    fun getNormalizedFullName(): String {
        return TextNormalizer.stripAccents(cardOwner.firstName) + " " + TextNormalizer.stripAccents(cardOwner.lastName)
    }

    fun getNormalizedPhone(): String {
        return PhoneUtil.normalizeDigits(cardOwner.phoneNumber)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditCardInput) return false

        if (cardNumber != other.cardNumber) return false
        if (cardOwner != other.cardOwner) return false
        if (expiry != other.expiry) return false
        if (cvv != other.cvv) return false
        if (address != other.address) return false
        if (cardTag != other.cardTag) return false
        if (isDefaultCard != other.isDefaultCard) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cardNumber.hashCode()
        result = 31 * result + cardOwner.hashCode()
        result = 31 * result + expiry.hashCode()
        result = 31 * result + cvv.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + cardTag.hashCode()
        result = 31 * result + (if (isDefaultCard) 1 else 0)
        return result
    }

    /**
     * The card number and CVV are replaced by fixed asterisks, while the owner and address print
     * in full through their own toString.
     */
    override fun toString(): String {
        return "CreditCardInput(cardNumber=****, cardOwner=$cardOwner, expiry=$expiry, cvv=***, address=$address, cardTag=$cardTag, isDefaultCard=$isDefaultCard)"
    }

    /**
     * cardTag travels by its enum constant name and isDefaultCard as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        cardOwner.writeToParcel(parcel, flags)
        parcel.writeString(expiry)
        parcel.writeString(cvv)
        address.writeToParcel(parcel, flags)
        parcel.writeString(cardTag.name)
        parcel.writeInt(if (isDefaultCard) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CreditCardInput> = InputCreator()
    }

    class InputCreator : Parcelable.Creator<CreditCardInput> {
        override fun createFromParcel(parcel: Parcel): CreditCardInput {
            // Reads in the same order writeToParcel wrote, letting the nested creators consume the
            // owner and address slots; valueOf throws IllegalArgumentException if the stored tag
            // name matches no CardTag constant. Rebuilding runs the expiry parsing in init again.
            return CreditCardInput(
                    parcel.readString()!!,
                    CreditCardOwner.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    CreditCardAddress.CREATOR.createFromParcel(parcel),
                    CreditCard.CardTag.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<CreditCardInput?> = arrayOfNulls(size)
    }
}
