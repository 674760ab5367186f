package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a facility access event: the QR code text that opens the gate. */
data class FacilityAccess(
    @Expose
    @SerializedName("qr_code")
    val qr_code: String
)
