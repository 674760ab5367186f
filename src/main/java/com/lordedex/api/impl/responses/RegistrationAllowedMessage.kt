/*
 * Wraps the single is_allowed flag from a JSON reply about registration.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegistrationAllowedMessage(

        @Expose
        @SerializedName("is_allowed")
        val isAllowed: Boolean
)
