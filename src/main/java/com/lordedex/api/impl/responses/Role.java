/*
 * Each SerializedName value equals its constant's name, so the JSON form is the same as Gson's
 * default.
 */
package com.lordedex.api.impl.responses;

import com.google.gson.annotations.SerializedName;

public enum Role {

    @SerializedName("ANONYMOUS")
    ANONYMOUS,
    @SerializedName("CUSTOMER")
    CUSTOMER,
    @SerializedName("DISPATCHER")
    DISPATCHER,
    @SerializedName("DRIVER")
    DRIVER
}
