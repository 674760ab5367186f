/*
 * Gson body pairing a verification code with a nonce, both sent as strings.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MFADeviceVerifyRequest(
    @Expose @SerializedName("code") val code: String,
    @Expose @SerializedName("nonce") val nonce: String
)
