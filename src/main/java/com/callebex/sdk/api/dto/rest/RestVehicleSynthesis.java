/*
 * Read-only Gson model of a vehicle status snapshot: engine state, warning lamp and fault count,
 * charger link, battery voltage, mileage and energy level with their units and capture times, door
 * state, and two GPS fixes. gpsCoordinates and sdkGpsCoordinates are separate RestGpsCoordinates
 * objects taken from different JSON keys. Fields are filled only by deserialization and returned
 * as stored by the getters.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.csm.EnergyType;
import com.callebex.sdk.csm.FuelUnit;
import com.callebex.sdk.csm.OdometerUnit;
import com.callebex.sdk.service.object.DoorsState;

import org.joda.time.DateTime;

public class RestVehicleSynthesis {

    /**
     * The booleans and activeDtcNumber are primitives, so a snapshot missing them reads as false
     * or 0, indistinguishable from a reported false or 0.
     */
    @SerializedName("engineRunning")
    @Expose
    private boolean engineRunning;

    @SerializedName("malfunctionIndicatorLamp")
    @Expose
    private boolean malfunctionIndicatorLamp;

    @SerializedName("activeDtcNumber")
    @Expose
    private int activeDtcNumber;

    @SerializedName("connectedToCharger")
    @Expose
    private boolean connectedToCharger;

    @SerializedName("lastCaptureDate")
    @Expose
    private DateTime lastCaptureDate;

    /**
     * batteryVoltage, mileage and energyLevel are boxed Floats that stay null when absent;
     * unboxing them without a null check throws NullPointerException.
     */
    @SerializedName("batteryVoltage")
    @Expose
    private Float batteryVoltage;

    @SerializedName("mileage")
    @Expose
    private Float mileage;

    @SerializedName("lastMileageCaptureDate")
    @Expose
    private DateTime lastMileageCaptureDate;

    /**
     * The enum fields stay null when the snapshot lacks their keys.
     */
    @SerializedName("energyType")
    @Expose
    private EnergyType energyType;

    @SerializedName("odometerUnit")
    @Expose
    private OdometerUnit odometerUnit;

    @SerializedName("fuelUnit")
    @Expose
    private FuelUnit fuelUnit;

    @SerializedName("energyLevel")
    @Expose
    private Float energyLevel;

    @SerializedName("lastEnergyCaptureDate")
    @Expose
    private DateTime lastEnergyCaptureDate;

    @SerializedName("doorsState")
    @Expose
    private DoorsState doorsState;

    /**
     * Both GPS fields are nested objects and stay null when the snapshot has no fix under that
     * key.
     */
    @SerializedName("gpsCoordinates")
    @Expose
    private RestGpsCoordinates gpsCoordinates;

    @SerializedName("sdkGpsCoordinates")
    @Expose
    private RestGpsCoordinates sdkGpsCoordinates;

    public int getActiveDtcNumber() {
        return activeDtcNumber;
    }

    public Float getBatteryVoltage() {
        return batteryVoltage;
    }

    public DoorsState getDoorsState() {
        return doorsState;
    }

    public Float getEnergyLevel() {
        return energyLevel;
    }

    public EnergyType getEnergyType() {
        return energyType;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public RestGpsCoordinates getGpsCoordinates() {
        return gpsCoordinates;
    }

    public DateTime getLastCaptureDate() {
        return lastCaptureDate;
    }

    public DateTime getLastEnergyCaptureDate() {
        return lastEnergyCaptureDate;
    }

    public DateTime getLastMileageCaptureDate() {
        return lastMileageCaptureDate;
    }

    public Float getMileage() {
        return mileage;
    }

    public OdometerUnit getOdometerUnit() {
        return odometerUnit;
    }

    public RestGpsCoordinates getSdkGpsCoordinates() {
        return sdkGpsCoordinates;
    }

    public boolean isConnectedToCharger() {
        return connectedToCharger;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    public boolean isMalfunctionIndicatorLamp() {
        return malfunctionIndicatorLamp;
    }
}
