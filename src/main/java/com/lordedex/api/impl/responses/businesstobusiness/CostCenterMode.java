/*
 * Cost-center entry modes read by Gson from JSON strings.
 */
package com.lordedex.api.impl.responses.businesstobusiness;

import com.google.gson.annotations.SerializedName;

public enum CostCenterMode {
    @SerializedName("off")
    OFF,
    /**
     * The wire name "drop-down" differs from the constant name.
     */
    @SerializedName("drop-down")
    DROPDOWN,
    @SerializedName("free-text")
    FREE_TEXT;
}
