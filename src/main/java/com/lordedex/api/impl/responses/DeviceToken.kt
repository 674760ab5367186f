/*
 * Maps a Gson device token response. Under "oktakeys" it holds a status code plus vendor data and
 * an error text, and both of those are nullable, so either may be missing.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class DeviceToken(
    @Expose
    @SerializedName("oktakeys")
    val ota: Ota,
    @Expose
    @SerializedName("mensa")
    val mensaResponse: Unit
) {
    data class Ota(
        @Expose
        @SerializedName("code")
        val code: Int,
        @Expose
        @SerializedName("vendor_response")
        val vendor: OtaVendor?,
        @Expose
        @SerializedName("error")
        val error: String?
    ) {
        /**
         * Holds the vendor's result: a device id paired with its SDK device token.
         */
        data class OtaVendor(
            @Expose
            @SerializedName("device_id")
            val deviceId: String,
            @Expose
            @SerializedName("sdk_device_token")
            val sdkDeviceToken: String
        )
    }
}
