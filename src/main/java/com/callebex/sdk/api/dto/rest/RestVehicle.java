/*
 * Read-only Gson model of a vehicle: brand, model, VIN, plate, enabled flag, both a numeric server
 * id and a string external id, and an embedded RestVehicleSynthesis status snapshot. Only
 * deserialization fills the fields, which the getters return as stored.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestVehicle {

    @SerializedName("brand")
    @Expose
    private String brand;

    @SerializedName("model")
    @Expose
    private String model;

    @SerializedName("extId")
    @Expose
    private String extId;

    /**
     * Boxed Long, so a missing id stays null; the string extId is a separate identifier.
     */
    @Expose
    @SerializedName("id")
    private Long id;

    @SerializedName("vin")
    @Expose
    private String vin;

    @Expose
    @SerializedName("plate")
    private String plate;

    /**
     * Nested object that stays null when the vehicle JSON has no "vehicleSynthesis" key.
     */
    @Expose
    @SerializedName("vehicleSynthesis")
    private RestVehicleSynthesis vehicleSynthesis;

    /**
     * The JSON key is "enabled"; a missing key leaves it false.
     */
    @Expose
    @SerializedName("enabled")
    private boolean isEnabled;

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getExtId() {
        return extId;
    }

    public Long getId() {
        return id;
    }

    public String getPlate() {
        return plate;
    }

    public RestVehicleSynthesis getVehicleSynthesis() {
        return vehicleSynthesis;
    }

    public String getVin() {
        return vin;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
