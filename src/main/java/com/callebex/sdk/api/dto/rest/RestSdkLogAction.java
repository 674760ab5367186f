/*
 * Outgoing log record for one SDK method call, filled through setters and serialized by Gson:
 * sender, method, input, result, success flag, notes, time and the related key and log ids. There
 * are no getters, so the object is only read through serialization.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class RestSdkLogAction {

    /**
     * Primitive boolean, so an unset success is written as false rather than left out.
     */
    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("notes")
    private String notes;

    /**
     * keyId and logId are boxed Longs; with Gson's default settings a null value is dropped from
     * the JSON instead of written as null.
     */
    @Expose
    @SerializedName("keyId")
    private Long keyId;

    @Expose
    @SerializedName("datetime")
    private DateTime datetime;

    @Expose
    @SerializedName("sender")
    private String sender;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("inputParams")
    private String inputParams;

    @Expose
    @SerializedName("logId")
    private Long logId;

    @Expose
    @SerializedName("result")
    private String result;


    public void setDatetime(DateTime datetime) {
        this.datetime = datetime;
    }

    public void setInputParams(String inputParams) {
        this.inputParams = inputParams;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
