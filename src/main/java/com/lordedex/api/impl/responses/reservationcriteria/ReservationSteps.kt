package com.lordedex.api.impl.responses.reservationcriteria

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model corresponding to the criteria of a given user profile in regards to a reservation
 *
 * @property hasLicense True if the user has currently submitted their license info
 * @property hasValidCreditCard  True if the user has a credit card on their account
 * @property identityVerificationRequired True if a user must perform Identity Verification
 * @property mailingAddressRequired True if the user must provide a mailing address
 * @property isVerified True if the user's license has been verified
 */
@Parcelize
data class ReservationSteps(
        @Expose
        @SerializedName("has_license")
        val hasLicense: Boolean,
        @Expose
        @SerializedName("has_valid_cc")
        val hasValidCreditCard: Boolean,
        @Expose
        @SerializedName("identity_verification")
        val identityVerificationRequired: Boolean,
        @Expose
        @SerializedName("mailing_address_needed")
        val mailingAddressRequired: Boolean,
        @Expose
        @SerializedName("verified")
        val isVerified: Boolean
) : Parcelable
