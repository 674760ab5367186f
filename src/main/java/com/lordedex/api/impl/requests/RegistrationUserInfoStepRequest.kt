/*
 * Describes the user-info step of registration as a Gson-serializable, Parcelable request, with
 * each JSON key given by its SerializedName. The nested Builder is created with the registration
 * coordinates. Its other values are set through chained setters that each return the same Builder,
 * and build() then copies them into the request. The deviceId property sits outside the
 * constructor, so it is set on the built instance after build().
 */
package com.lordedex.api.impl.requests

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegistrationUserInfoStepRequest(
        @Expose
        @SerializedName("email")
        val email: String,
        @Expose
        @SerializedName("first_name")
        val firstName: String,
        @Expose
        @SerializedName("last_name")
        val lastName: String,
        @Expose
        @SerializedName("password")
        val password: String,
        @Expose
        @SerializedName("phone_number")
        val phoneNumber: String,
        @Expose
        @SerializedName("registration_lat")
        val lat: Double,
        @Expose
        @SerializedName("registration_lng")
        val lng: Double,
        @Expose
        @SerializedName("policy_document_agreements")
        val agreements: List<PrivacyAgreementRequest>,
        @Expose
        @SerializedName("consent_decisions")
        val decisions: List<PrivacyDecisionRequest>,
        @Expose
        @SerializedName("external_membership_number")
        val membershipNumber: String?,
        @Expose
        @SerializedName("business_profile_activation_code")
        val businessActivationCode: String? = null,
        @Expose
        @SerializedName("captcha_token")
        val captchaToken: String? = null
) : Parcelable {
    // Not part of the parcel; filled in before the request is sent
    @Expose
    @SerializedName("device_id")
    internal var deviceId: String? = null

    /**
     * Only lat and lng are constructor properties, so a parcel round trip of a Builder keeps just
     * the coordinates. Every value given through the setters is lost and must be set again before
     * build().
     */
    @Parcelize
    class Builder(val lat: Double, val lng: Double) : Parcelable {

        /**
         * The seven lateinit values have no default. build() throws
         * UninitializedPropertyAccessException if any of email, firstName, lastName, password,
         * phoneNumber, agreements or decisions was never set.
         */
        private lateinit var email: String
        private lateinit var firstName: String
        private lateinit var lastName: String
        private lateinit var password: String
        private lateinit var phoneNumber: String
        private lateinit var agreements: List<PrivacyAgreementRequest>
        private lateinit var decisions: List<PrivacyDecisionRequest>
        /**
         * Optional values start as null and are passed through build() unchanged when their setter
         * is never called.
         */
        private var membershipNumber: String? = null
        private var businessActivationCode: String? = null
        private var captchaToken: String? = null

        fun email(email: String): Builder {
            this.email = email
            return this
        }

        fun firstName(firstName: String): Builder {
            this.firstName = firstName
            return this
        }

        fun lastName(lastName: String): Builder {
            this.lastName = lastName
            return this
        }

        fun password(password: String): Builder {
            this.password = password
            return this
        }

        fun phoneNumber(phoneNumber: String): Builder {
            this.phoneNumber = phoneNumber
            return this
        }

        fun privacyAgreements(privacyAgreements: List<PrivacyAgreementRequest>): Builder {
            this.agreements = privacyAgreements
            return this
        }

        /**
         * This reads the current agreements, so privacyAgreements() must have been called first or
         * it throws. It copies them into a new list before adding, which leaves the earlier list
         * untouched; for example, [a] plus [b, c] gives [a, b, c].
         */
        fun appendPrivacyAgreements(privacyAgreements: List<PrivacyAgreementRequest>): Builder {
            agreements = agreements.toMutableList().apply {
                addAll(privacyAgreements)
            }
            return this
        }

        fun privacyDecisions(privacyDecisions: List<PrivacyDecisionRequest>): Builder {
            this.decisions = privacyDecisions
            return this
        }

        fun membershipNumber(membershipNumber: String?): Builder {
            this.membershipNumber = membershipNumber
            return this
        }

        fun businessActivationCode(businessActivationCode: String?): Builder {
            this.businessActivationCode = businessActivationCode
            return this
        }

        fun captchaToken(captchaToken: String?): Builder {
            this.captchaToken = captchaToken
            return this
        }

        /**
         * Each call makes a new request from the current values, so one Builder can build several
         * requests. deviceId is not set here and stays null.
         */
        fun build(): RegistrationUserInfoStepRequest {
            return RegistrationUserInfoStepRequest(
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                    password = password,
                    phoneNumber = phoneNumber,
                    lat = lat,
                    lng = lng,
                    agreements = agreements,
                    decisions = decisions,
                    membershipNumber = membershipNumber,
                    businessActivationCode = businessActivationCode,
                    captchaToken = captchaToken
            )
        }
    }
}
