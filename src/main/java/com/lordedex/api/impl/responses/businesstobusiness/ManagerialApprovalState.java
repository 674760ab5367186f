/*
 * Managerial approval settings Gson reads from the lowercase strings "off", "on" and
 * "notification".
 */
package com.lordedex.api.impl.responses.businesstobusiness;

import com.google.gson.annotations.SerializedName;

public enum ManagerialApprovalState {
    @SerializedName("off")
    OFF,
    @SerializedName("on")
    ON,
    @SerializedName("notification")
    NOTIFICATION;
}
