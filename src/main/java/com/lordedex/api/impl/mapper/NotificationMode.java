/*
 * Maps the lowercase keys sms and email to notification modes.
 */
package com.lordedex.api.impl.mapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum NotificationMode {
    @Expose
    @SerializedName("sms")
    SMS,
    @Expose
    @SerializedName("email")
    EMAIL
}
