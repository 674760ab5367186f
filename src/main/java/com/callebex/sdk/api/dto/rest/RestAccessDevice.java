/*
 * Holds a device's numeric id and extId as public fields that Gson reads and writes directly.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestAccessDevice {

    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("extId")
    public String extId;
}
