package com.lordedex.api.data.network.services

import com.lordedex.api.impl.responses.Settings
import retrofit2.http.GET

/** The server's settings for this app. */
interface SettingsService {
    @GET("/api/v2/settings/")
    suspend fun getSettings(): Settings
}
