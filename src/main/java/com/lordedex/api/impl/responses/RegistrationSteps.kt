/*
 * Holds six flags, one per registration stage, each read from its snake_case JSON key. Gson fills
 * the fields by reflection, so a key missing from the reply leaves that Boolean false.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One instance describes one account kind, and RegistrationStepsResponse holds one set for
 * personal accounts and one for business accounts.
 */
data class RegistrationSteps(

        @Expose
        @SerializedName("user_info_step")
        val userInfoStep: Boolean,

        @Expose
        @SerializedName("verification_step")
        val verificationStep: Boolean,

        @Expose
        @SerializedName("driving_license_step")
        val drivingLicenseStep: Boolean,

        @Expose
        @SerializedName("manual_license_correction_step")
        val manualLicenseCorrectionStep: Boolean,

        @Expose
        @SerializedName("mailing_address_step")
        val mailingAddressStep: Boolean,

        @Expose
        @SerializedName("credit_card_step")
        val creditCardStep: Boolean
)
