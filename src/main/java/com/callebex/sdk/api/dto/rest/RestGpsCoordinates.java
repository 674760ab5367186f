/*
 * Read-only Gson model of one GPS fix: accuracy, latitude, longitude and the first and last
 * capture times, with getters only.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class RestGpsCoordinates {

    /**
     * The boxed Float fields stay null when the JSON omits them, so callers must check before
     * unboxing; there are no setters, so only deserialization fills them.
     */
    @Expose
    @SerializedName("accuracy")
    private Float accuracy;
    @Expose
    @SerializedName("lastCaptureDate")
    private DateTime lastCaptureDate;
    @Expose
    @SerializedName("latitude")
    private Float latitude;
    @Expose
    @SerializedName("longitude")
    private Float longitude;
    @Expose
    @SerializedName("initialCaptureDate")
    private DateTime initialCaptureDate;

    public Float getAccuracy() {
        return accuracy;
    }

    public DateTime getLastCaptureDate() {
        return lastCaptureDate;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }
}
