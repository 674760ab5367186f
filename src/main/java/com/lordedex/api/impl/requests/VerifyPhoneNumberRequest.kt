/*
 * Carries one value, serialized by Gson under the JSON key verification_code.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VerifyPhoneNumberRequest(
        @Expose @SerializedName("verification_code") val verificationCode: String)
