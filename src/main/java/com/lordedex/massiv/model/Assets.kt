/*
 * Gson holder for the nullable app logo and header image strings.
 */
package com.lordedex.massiv.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Assets(
        @SerializedName("app_logo")
        @Expose
        var appLogo: String?,

        @SerializedName("header_image")
        @Expose
        var headerImage: String?
)
