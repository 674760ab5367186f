/*
 * Gson model pairing a BLE key string with its vendor, converted to the Vendor enum.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.enums.Vendor

data class BleKey(
    @Expose @SerializedName("ble_key") val bleKey: String,
    @Expose @SerializedName("vendor_id") val vendorId: Vendor
)
