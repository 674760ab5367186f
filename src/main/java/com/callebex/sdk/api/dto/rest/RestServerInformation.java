/*
 * Wraps the server clock value from the "serverTime" key; it reads 0 when the reply omits it.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestServerInformation {

    @SerializedName("serverTime")
    @Expose
    private long serverTime = 0;

    public long getServerTime() {
        return serverTime;
    }
}
