/*
 * Maps a Gson response whose only field, "auth_token", stays null when absent.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreditCardAuthentication(
    @Expose
    @SerializedName("auth_token")
    val authToken: String? = null
)
