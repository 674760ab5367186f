/*
 * Holds one snapshot of vehicle telemetry, together with the code and state of an over-the-air
 * operation, as a mutable, serializable bean. The id is fixed at construction. Every other value
 * is written through its setter and read back unchanged, with no checks and no links between
 * fields, so callers fill the object field by field before they read it. Two separate position
 * sets are kept, each with latitude, longitude, accuracy and capture time, and the class never
 * compares or merges them.
 */
package com.callebex.sdk.service.object.response;

import com.callebex.sdk.csm.DistanceType;
import com.callebex.sdk.csm.EnergyType;
import com.callebex.sdk.csm.FuelUnit;
import com.callebex.sdk.csm.OdometerUnit;
import com.callebex.sdk.service.object.DoorsState;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * The fields are plain and unsynchronized, so an object filled on one thread needs a proper
 * handoff, such as a volatile write or a lock, before another thread reads it.
 */
public class OtaVehicleData implements Serializable {

    /**
     * This is a boxed Long, so it holds null if the caller passes null. It is the only field that
     * cannot change after construction.
     */
    public final Long id;

    /**
     * Primitive fields default to 0, 0.0f or false until set, so a reported zero or false cannot
     * be told apart from a value that was never supplied.
     */
    private int activeDtcErrorCode;
    private float batteryVoltage;
    private boolean connectedToCharger;
    /**
     * Object-typed fields, such as this date and the enum fields, stay null until their setters
     * run, and getters return that null.
     */
    private DateTime date;
    private DistanceType distanceType;
    private boolean doorsLocked;
    private DoorsState doorsState;
    /**
     * The current energy value is a float while the starting value is an int, and both are kept
     * apart from the energyType and fuelUnit fields; nothing here converts one into another or
     * checks that they agree.
     */
    private float energyCurrent;
    private int energyStart;
    private EnergyType energyType;
    private boolean engineRunning;
    private FuelUnit fuelUnit;
    private float gpsAccuracy;
    private DateTime gpsCaptureDate;
    /**
     * A float near 48 degrees has a step of about 3.8e-6 degrees, roughly 0.4 m of latitude, so
     * coordinates are rounded to that spacing when stored.
     */
    private float gpsLatitude;
    private float gpsLongitude;
    private boolean isBleCaptured;
    private boolean malfunctionIndicatorLamp;
    /**
     * No difference between the start and current values is computed here; a caller doing so
     * subtracts the int from the float, for example 1520.5f - 1500 = 20.5f.
     */
    private float mileageCurrent;
    private int mileageStart;
    private OdometerUnit odometerUnit;
    private OtaOperation operationCode;
    private OtaState operationState;
    /**
     * This second position set is stored independently of the gpsLatitude, gpsLongitude,
     * gpsAccuracy and gpsCaptureDate fields; setting one set never touches the other.
     */
    private float sdkGpsAccuracy;
    private DateTime sdkGpsCaptureDate;
    private float sdkGpsLatitude;
    private float sdkGpsLongitude;

    /**
     * Only the id is assigned, so all other fields start at their defaults until their setters are
     * called.
     */
    public OtaVehicleData(Long id) {
        this.id = id;
    }

    public int getActiveDtcErrorCode() {
        return activeDtcErrorCode;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public DateTime getDate() {
        return date;
    }

    public DistanceType getDistanceType() {
        return distanceType;
    }

    public DoorsState getDoorsState() {
        return doorsState;
    }

    public float getEnergyCurrent() {
        return energyCurrent;
    }

    public int getEnergyStart() {
        return energyStart;
    }

    public EnergyType getEnergyType() {
        return energyType;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public float getGpsAccuracy() {
        return gpsAccuracy;
    }

    public DateTime getGpsCaptureDate() {
        return gpsCaptureDate;
    }

    public float getGpsLatitude() {
        return gpsLatitude;
    }

    public float getGpsLongitude() {
        return gpsLongitude;
    }

    public float getMileageCurrent() {
        return mileageCurrent;
    }

    public int getMileageStart() {
        return mileageStart;
    }

    public OdometerUnit getOdometerUnit() {
        return odometerUnit;
    }

    public OtaOperation getOperationCode() {
        return operationCode;
    }

    public OtaState getOperationState() {
        return operationState;
    }

    public float getSdkGpsAccuracy() {
        return sdkGpsAccuracy;
    }

    public DateTime getSdkGpsCaptureDate() {
        return sdkGpsCaptureDate;
    }

    public float getSdkGpsLatitude() {
        return sdkGpsLatitude;
    }

    public float getSdkGpsLongitude() {
        return sdkGpsLongitude;
    }

    public boolean isBleCaptured() {
        return isBleCaptured;
    }

    public boolean isConnectedToCharger() {
        return connectedToCharger;
    }

    public boolean isDoorsLocked() {
        return doorsLocked;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    public boolean isMalfunctionIndicatorLamp() {
        return malfunctionIndicatorLamp;
    }

    public void setActiveDtcErrorCode(int activeDtcErrorCode) {
        this.activeDtcErrorCode = activeDtcErrorCode;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setConnectedToCharger(boolean connectedToCharger) {
        this.connectedToCharger = connectedToCharger;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setDistanceType(DistanceType distanceType) {
        this.distanceType = distanceType;
    }

    public void setDoorsLocked(boolean doorsLocked) {
        this.doorsLocked = doorsLocked;
    }

    public void setDoorsState(DoorsState doorsState) {
        this.doorsState = doorsState;
    }

    public void setEnergyCurrent(float energyCurrent) {
        this.energyCurrent = energyCurrent;
    }

    public void setEnergyStart(int energyStart) {
        this.energyStart = energyStart;
    }

    public void setEnergyType(EnergyType energyType) {
        this.energyType = energyType;
    }

    public void setEngineRunning(boolean engineRunning) {
        this.engineRunning = engineRunning;
    }

    public void setFuelUnit(FuelUnit fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public void setGpsAccuracy(float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setGpsCaptureDate(DateTime gpsCaptureDate) {
        this.gpsCaptureDate = gpsCaptureDate;
    }

    /**
     * There is no range check: NaN or values outside -90..90 are stored exactly as passed, and the
     * same holds for the other coordinate setters.
     */
    public void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setIsBleCaptured(boolean isBleCaptured) {
        this.isBleCaptured = isBleCaptured;
    }

    public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
        this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
    }

    public void setMileageCurrent(float mileageCurrent) {
        this.mileageCurrent = mileageCurrent;
    }

    public void setMileageStart(int mileageStart) {
        this.mileageStart = mileageStart;
    }

    public void setOdometerUnit(OdometerUnit odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    public void setOperationCode(OtaOperation operationCode) {
        this.operationCode = operationCode;
    }

    public void setOperationState(OtaState operationState) {
        this.operationState = operationState;
    }

    public void setSdkGpsAccuracy(float sdkGpsAccuracy) {
        this.sdkGpsAccuracy = sdkGpsAccuracy;
    }

    public void setSdkGpsCaptureDate(DateTime sdkGpsCaptureDate) {
        this.sdkGpsCaptureDate = sdkGpsCaptureDate;
    }

    public void setSdkGpsLatitude(float sdkGpsLatitude) {
        this.sdkGpsLatitude = sdkGpsLatitude;
    }

    public void setSdkGpsLongitude(float sdkGpsLongitude) {
        this.sdkGpsLongitude = sdkGpsLongitude;
    }
}
