/*
 * Wraps a per-Vendor map of string key-value pairs under the JSON key vendor_data.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.enums.Vendor

data class VendorDataRequest(
    @Expose @SerializedName("vendor_data") val vendorData: Map<Vendor, Map<String, String>>
)
