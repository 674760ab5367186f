/*
 * Password-reset request body in which phone number and email are both nullable, so either can be
 * left null.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
        @Expose
        @SerializedName("phone_number")
        val phoneNumber: String?,
        @Expose
        @SerializedName("email")
        val email: String?
)
