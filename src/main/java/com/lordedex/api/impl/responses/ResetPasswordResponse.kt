package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class has a message for the reset password call
 */
data class ResetPasswordResponse(
    @SerializedName("message")
    @Expose
    val message: List<String> = listOf()
)
