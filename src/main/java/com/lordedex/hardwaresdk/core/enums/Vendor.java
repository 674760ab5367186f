/*
 * Lists hardware vendors with the lowercase names Gson reads and writes; OTHER has no serialized
 * name, so Gson uses its constant name.
 */
package com.lordedex.hardwaresdk.core.enums;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum Vendor {

    @SerializedName("callebex")
    @Expose
    CALLEBEX,

    @SerializedName("mensa")
    @Expose
    MENSA,

    @SerializedName("geotab")
    @Expose
    GEOTAB,

    @SerializedName("invers")
    @Expose
    INVERS_CLOUDBOXX,

    @SerializedName("teltonika")
    @Expose
    TELTONIKA_FM,

    @SerializedName("continental")
    @Expose
    CONTINENTAL_ACCM,

    OTHER

}
