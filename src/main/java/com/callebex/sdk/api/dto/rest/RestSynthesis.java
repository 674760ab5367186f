/*
 * Outgoing record of one vehicle operation, filled through setters and serialized by Gson: the
 * action, operation code, state and result, a rolling event id, the raw synthesis text and two GPS
 * fixes. One fix uses gpsCaptureDate, gpsLatitude and gpsLongitude; the other, sent under the
 * sdkGps* JSON keys, is held in the phone* fields. There are no getters, so values only leave
 * through serialization.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class RestSynthesis {
    @SerializedName("action")
    @Expose
    private String action;

    /**
     * eventRollingId is a primitive int, so an unset value is sent as 0.
     */
    @SerializedName("eventRollingId")
    @Expose
    private int eventRollingId;

    @SerializedName("gpsCaptureDate")
    @Expose
    private DateTime gpsCaptureDate;

    /**
     * This and the other float fields are primitives, so any left unset are sent as 0 rather than
     * omitted, which a reader cannot tell apart from a real zero.
     */
    @SerializedName("gpsAccuracy")
    @Expose
    private float gpsAccuracy;

    @SerializedName("gpsLatitude")
    @Expose
    private float gpsLatitude;

    @SerializedName("gpsLongitude")
    @Expose
    private float gpsLongitude;

    @SerializedName("isBleCaptured")
    @Expose
    private boolean isBleCaptured;

    @SerializedName("operationCode")
    @Expose
    private String operationCode;

    @SerializedName("operationState")
    @Expose
    private String operationState;

    @SerializedName("rawSynthesis")
    @Expose
    private String rawSynthesis;

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("sdkGpsCaptureDate")
    @Expose
    private DateTime phoneGpsCaptureDate;

    @SerializedName("sdkGpsAccuracy")
    @Expose
    private float phoneGpsAccuracy;

    @SerializedName("sdkGpsLatitude")
    @Expose
    private float phoneGpsLatitude;

    @SerializedName("sdkGpsLongitude")
    @Expose
    private float phoneGpsLongitude;

    public void setAction(String action) {
        this.action = action;
    }

    public void setEventRollingId(int eventRollingId) {
        this.eventRollingId = eventRollingId;
    }

    public void setGpsCaptureDate(DateTime gpsCaptureDate) {
        this.gpsCaptureDate = gpsCaptureDate;
    }

    public void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    /**
     * Writes the isBleCaptured field, sent under the "isBleCaptured" key; as a primitive it is
     * false unless set.
     */
    public void setBleCaptured(boolean bleCaptured) {
        isBleCaptured = bleCaptured;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public void setPhoneGpsAccuracy(float phoneGpsAccuracy) {
        this.phoneGpsAccuracy = phoneGpsAccuracy;
    }

    public void setPhoneGpsCaptureDate(DateTime phoneGpsCaptureDate) {
        this.phoneGpsCaptureDate = phoneGpsCaptureDate;
    }

    public void setPhoneGpsLatitude(float phoneGpsLatitude) {
        this.phoneGpsLatitude = phoneGpsLatitude;
    }

    public void setPhoneGpsLongitude(float phoneGpsLongitude) {
        this.phoneGpsLongitude = phoneGpsLongitude;
    }

    public void setRawSynthesis(String rawSynthesis) {
        this.rawSynthesis = rawSynthesis;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
