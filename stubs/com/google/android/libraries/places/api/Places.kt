/*
 * Stand-in for the Places SDK for Android (only 6.x is served, and it fails aapt), with what the location search calls.
 * It does the work through Google's Places web API (place/autocomplete and place/details, JSON) at the app's Google
 * API base URL, AppConfig.getGoogleApiBaseUrl(), which points at the backend stand-in on this machine.
 */
package com.google.android.libraries.places.api

import android.content.Context
import app.util.AppConfig
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient =
        PlacesClient(AppConfig.getGoogleApiBaseUrl(), checkNotNull(apiKey) { "Places must be initialized first." })
}
