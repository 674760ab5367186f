/*
 * Carries an OAuth access token, refresh token and provider name as a Gson request body, with each
 * property mapped to its snake_case JSON key.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OauthAuthenticationRequest(
        @Expose
        @SerializedName("access_token")
        val accessToken: String,
        @Expose
        @SerializedName("refresh_token")
        val refreshToken: String,
        @Expose
        @SerializedName("provider")
        val provider: String
)
