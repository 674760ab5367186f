/*
 * Read-only Gson model of a key as the server sends it: validity dates, external id, the vehicle
 * and its synthesis, one or more virtual keys and two argument strings. Fields are private with
 * getters only, so Gson deserialization is the sole way they are filled.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class RestKey {

    @SerializedName("beginDate")
    @Expose
    private DateTime beginDate;

    @SerializedName("endDate")
    @Expose
    private DateTime endDate;

    @SerializedName("extId")
    @Expose
    private String extId;

    @SerializedName("vehicle")
    @Expose
    private RestVehicle vehicle;

    @SerializedName("vehicleSynthesis")
    @Expose
    private RestVehicleSynthesis vehicleSynthesis;

    @SerializedName("virtualKey")
    @Expose
    private RestVirtualKey virtualKey;

    /**
     * virtualKey and virtualKeys come from separate JSON keys, and either stays null when its key
     * is absent.
     */
    @SerializedName("virtualKeys")
    @Expose
    private List<RestVirtualKey> virtualKeys;

    /**
     * The JSON "id" lands in otaId, so getOtaId returns the key's server id; as a Long it is null
     * when the response omits it.
     */
    @Expose
    @SerializedName("id")
    private Long otaId;

    @Expose
    @SerializedName("keyArgs")
    private String keyArgs;

    @Expose
    @SerializedName("keySensitiveArgs")
    private String keySensitiveArgs;

    /**
     * Primitive int, so a missing mileageLimit reads as 0 rather than null.
     */
    @Expose
    @SerializedName("mileageLimit")
    private int mileageLimit;

    @Expose
    @SerializedName("singleShotSecurity")
    private Boolean singleShotSecurity;

    public DateTime getBeginDate() {
        return beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public String getExtId() {
        return extId;
    }

    public String getKeyArgs() {
        return keyArgs;
    }

    public String getKeySensitiveArgs() {
        return keySensitiveArgs;
    }

    public Long getOtaId() {
        return otaId;
    }

    public RestVehicle getVehicle() {
        return vehicle;
    }

    public RestVehicleSynthesis getVehicleSynthesis() {
        return vehicleSynthesis;
    }

    public RestVirtualKey getVirtualKey() {
        return virtualKey;
    }

    public List<RestVirtualKey> getVirtualKeys() {
        return virtualKeys;
    }

    /**
     * Maps an absent singleShotSecurity (null Boolean) to false, so callers get a plain boolean
     * without an unboxing NullPointerException; for example {} gives false and
     * {"singleShotSecurity":true} gives true.
     */
    public boolean isSingleShotSecurity() {
        return singleShotSecurity == null ? false : singleShotSecurity;
    }
}
