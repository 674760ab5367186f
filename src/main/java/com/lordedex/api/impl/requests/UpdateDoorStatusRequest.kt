/*
 * Carries a door status string, which Gson serializes under "door_status".
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateDoorStatusRequest(
    @SerializedName("door_status")
    @Expose
    val doorStatus: String
)
