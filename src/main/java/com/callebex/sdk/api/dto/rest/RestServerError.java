/*
 * Gson model of an error reply: numeric code, message, whether the caller is still authenticated
 * and whether the device should be disconnected.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.service.api.enumerator.ApiCode;

public class RestServerError {

    /**
     * The 999 and "" initializers act as defaults when the reply lacks these keys, because Gson
     * builds the object through its no-arg constructor.
     */
    @SerializedName("error")
    @Expose
    private int errorCode = 999;

    @SerializedName("authenticated")
    @Expose
    private boolean authenticated;

    @SerializedName("message")
    @Expose
    private String message = "";

    @SerializedName("disconnectDevice")
    @Expose
    private boolean disconnectDevice;

    /**
     * Converts the raw code through ApiCode.valueOf(int) on each call; a reply without "error"
     * passes 999.
     */
    public ApiCode getApiCode() {
        return ApiCode.valueOf(errorCode);
    }

    public String getMessage() {
        return message;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isDisconnectDevice() {
        return disconnectDevice;
    }
}
