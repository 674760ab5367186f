/*
 * Maps telematics vendor keys to constants. OTHER has no SerializedName, so Gson uses its constant
 * name.
 */
package com.lordedex.api.impl.enums;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum Vendor {

    @Expose @SerializedName("callebex")
    CALLEBEX,
    @Expose @SerializedName("mensa")
    MENSA,
    @Expose @SerializedName("geotab")
    GEOTAB,
    @Expose @SerializedName("invers")
    INVERS_CLOUDBOXX,
    @Expose @SerializedName("teltonika")
    TELTONIKA_FM,
    @Expose @SerializedName("continental")
    CONTINENTAL_ACCM,
    OTHER
}
