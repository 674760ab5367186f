/*
 * Gson model for a session token response; only the "session_response_token" value is readable,
 * through getDeviceToken, while "id" fills accessDevice.
 */
package com.lordedex.hardwaresdk.continentalaccm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ContinentalSessionToken {
    @SerializedName("id")
    @Expose
    private String accessDevice;
    @SerializedName("session_response_token")
    @Expose
    private String deviceToken;

    public final String getDeviceToken() {
        return this.deviceToken;
    }
}
