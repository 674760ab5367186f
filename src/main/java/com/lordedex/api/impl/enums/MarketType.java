/*
 * Gson maps MIXED by its constant name, because it has no SerializedName.
 */
package com.lordedex.api.impl.enums;

import com.google.gson.annotations.SerializedName;

public enum MarketType {

    @SerializedName("Ondemand")
    ON_DEMAND,
    MIXED,
    @SerializedName("Scheduled")
    SCHEDULED
}
