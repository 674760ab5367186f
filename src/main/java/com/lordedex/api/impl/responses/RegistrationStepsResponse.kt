/*
 * Holds the step flags for each account kind. The personal set is read from either the "personal"
 * or the "public" key, and business is null when the reply leaves it out.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegistrationStepsResponse(

        @Expose
        @SerializedName(value = "personal", alternate = ["public"])
        val personalRegistrationSteps: RegistrationSteps,

        @Expose
        @SerializedName("business")
        val businessRegistrationSteps: RegistrationSteps?
)
