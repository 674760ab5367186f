/*
 * Gson body that sends one activation code under business_profile_activation_code.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LinkBusinessProfileRequest(
    @Expose @SerializedName("business_profile_activation_code") val activationCode: String
)
