/*
 * Wire form of a profile update, mapping each optional property to a snake_case JSON key;
 * properties left null are the ones the model found unchanged or unset.
 */
package com.lordedex.api.domain.userprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateUserProfileRequest(
    @Expose
    @SerializedName("phone_number")
    var phoneNumber: String? = null,

    @Expose
    @SerializedName("external_membership_number")
    var membershipNumber: String? = null,

    @Expose
    @SerializedName("first_name")
    var firstName: String? = null,

    @Expose
    @SerializedName("last_name")
    var lastName: String? = null
)
