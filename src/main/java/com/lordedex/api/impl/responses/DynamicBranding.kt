/*
 * Holds the Android dynamic branding URL, null when the key is absent.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DynamicBranding(
    @Expose @SerializedName("dynamic_branding_android") val dynamicBrandingUrl: String?
)
