/*
 * Holds profile values a user may have edited and turns them into a request carrying only values
 * that differ from the current customer. A Builder fills the fields step by step, then
 * getUpdateUserProfileRequest compares each against the Customer and yields null when nothing
 * changed.
 */
package com.lordedex.api.domain.userprofile

import com.lordedex.api.impl.responses.Customer

data class UpdateUserProfileModel(
    val phoneNumber: String? = null,
    val mailingAddress: String? = null,
    val membershipNumber: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
) {

    /**
     * A field becomes null when unset or equal to the customer's value; e.g. firstName "Ann"
     * against current "Ann" and lastName "Lee" against "Li" gives a request holding only lastName
     * "Lee".
     */
    fun getUpdateUserProfileRequest(currentUser: Customer): UpdateUserProfileRequest? {

        val isFirstNameUpdated = if (firstName == null || firstName == currentUser.firstName) null else firstName
        val isLastNameUpdated = if (lastName == null || lastName == currentUser.lastName) null else lastName
        val isNumberUpdated = if (phoneNumber == null || phoneNumber == currentUser.phoneNumber) null else phoneNumber
        val isMembershipNumberUpdated =
            if (membershipNumber == null || membershipNumber == currentUser.membershipNumber)
                null
            else membershipNumber

        // Returns null rather than an empty request when all four compared fields came out null.
        return if (
            isFirstNameUpdated != null ||
            isLastNameUpdated != null ||
            isNumberUpdated != null ||
            isMembershipNumberUpdated != null
        ) {
            UpdateUserProfileRequest(
                phoneNumber = isNumberUpdated,
                membershipNumber = isMembershipNumberUpdated,
                firstName = isFirstNameUpdated,
                lastName = isLastNameUpdated,
            )
        } else {
            null
        }
    }

    /**
     * Setters return the builder through apply so calls chain; a field never set stays null and so
     * counts as unchanged.
     */
    class Builder {
        private var phoneNumber: String? = null
        private var mailingAddress: String? = null
        private var membershipNumber: String? = null
        private var firstName: String? = null
        private var lastName: String? = null

        fun phoneNumber(phoneNumber: String) = apply {
            this.phoneNumber = phoneNumber
        }

        /**
         * Unlike the other setters, this one accepts null.
         */
        fun mailingAddress(mailingAddress: String?) = apply {
            this.mailingAddress = mailingAddress
        }

        fun membershipNumber(membershipNumber: String) = apply {
            this.membershipNumber = membershipNumber
        }

        fun firstName(firstName: String) = apply {
            this.firstName = firstName
        }

        fun lastName(lastName: String) = apply {
            this.lastName = lastName
        }

        fun build() = UpdateUserProfileModel(
            phoneNumber = phoneNumber,
            mailingAddress = mailingAddress,
            membershipNumber = membershipNumber,
            firstName = firstName,
            lastName = lastName
        )
    }
}
