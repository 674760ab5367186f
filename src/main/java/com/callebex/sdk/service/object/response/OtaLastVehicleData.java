/*
 * Mutable, serializable snapshot of a vehicle's latest readings, each with a capture date. It
 * holds battery voltage, door and charger state, energy level and type, engine and warning-lamp
 * flags, mileage with its unit, and two sets of GPS coordinates. It is a plain holder: every
 * getter and setter stores and returns the value as given. No conversion, range check or link
 * between a reading and its date is enforced.
 */
package com.callebex.sdk.service.object.response;

import com.callebex.sdk.csm.EnergyType;
import com.callebex.sdk.csm.FuelUnit;
import com.callebex.sdk.csm.OdometerUnit;
import com.callebex.sdk.service.object.DoorsState;

import java.io.Serializable;
import java.util.Date;

public class OtaLastVehicleData implements Serializable
{
    /**
     * Primitive count, 0 until set.
     */
    private int                 activeDtcNumber;
    /**
     * Boxed Float fields can hold null, so an unset reading is distinguishable from 0.
     */
    private Float               batteryVoltage;
    private DoorsState          doorsState;
    private boolean             connectedToCharger;
    private Float               energyLevel;
    private EnergyType          energyType;
    private boolean             engineRunning;
    private FuelUnit            fuelUnit;
    private Float               gpsLatitude;
    private Float               gpsLongitude;
    /**
     * Dates are java.util.Date, which is mutable; getters return the stored reference, so changing
     * a returned Date changes this snapshot too.
     */
    private Date                lastCaptureDate;
    private Date                lastEnergyCaptureDate;
    private Date                lastGpsCaptureDate;
    private Date                lastMileageCaptureDate;
    private boolean             malfunctionIndicatorLamp;
    private Float               mileage;
    private OdometerUnit        odometerUnit;
    /**
     * The sdkGps fields are primitive floats defaulting to 0, so an instance never given a fix
     * reports 0 for accuracy, latitude and longitude, with no null to mark absence.
     */
    private float               sdkGpsAccuracy;
    private Date                sdkGpsCaptureDate;
    private float               sdkGpsLatitude;
    private float               sdkGpsLongitude;

    public int getActiveDtcNumber() {
        return activeDtcNumber;
    }

    /**
     * Returns null when unset; assigning the result to a float unboxes it and throws
     * NullPointerException.
     */
    public Float getBatteryVoltage()
    {
        return batteryVoltage;
    }

    public DoorsState getDoorsState()
    {
        return doorsState;
    }

    public Float getEnergyLevel()
    {
        return energyLevel;
    }

    public EnergyType getEnergyType()
    {
        return energyType;
    }

    public FuelUnit getFuelUnit()
    {
        return fuelUnit;
    }

    /**
     * Latitude and longitude are set independently, so one can be null while the other holds a
     * value.
     */
    public Float getGpsLatitude()
    {
        return gpsLatitude;
    }

    public Float getGpsLongitude()
    {
        return gpsLongitude;
    }

    public Date getLastCaptureDate()
    {
        return lastCaptureDate;
    }

    public Date getLastEnergyCaptureDate()
    {
        return lastEnergyCaptureDate;
    }

    public Date getLastGpsCaptureDate()
    {
        return lastGpsCaptureDate;
    }

    public Date getLastMileageCaptureDate()
    {
        return lastMileageCaptureDate;
    }

    /**
     * Raw number as stored; no unit conversion is applied here.
     */
    public Float getMileage()
    {
        return mileage;
    }

    public OdometerUnit getOdometerUnit()
    {
        return odometerUnit;
    }

    public float getSdkGpsAccuracy()
    {
        return sdkGpsAccuracy;
    }

    public Date getSdkGpsCaptureDate()
    {
        return sdkGpsCaptureDate;
    }

    public float getSdkGpsLatitude()
    {
        return sdkGpsLatitude;
    }

    public float getSdkGpsLongitude()
    {
        return sdkGpsLongitude;
    }

    public boolean isConnectedToCharger()
    {
        return connectedToCharger;
    }

    /**
     * Primitive flags default to false, so an unset engine state reads as not running.
     */
    public boolean isEngineRunning()
    {
        return engineRunning;
    }

    public boolean isMalfunctionIndicatorLamp()
    {
        return malfunctionIndicatorLamp;
    }

    public void setActiveDtcNumber(int activeDtcNumber) {
        this.activeDtcNumber = activeDtcNumber;
    }
    /**
     * Accepts null, which clears a previous reading.
     */
    public void setBatteryVoltage(Float batteryVoltage)
    {
        this.batteryVoltage = batteryVoltage;
    }

    public void setConnectedToCharger(boolean connectedToCharger)
    {
        this.connectedToCharger = connectedToCharger;
    }

    public void setDoorsState(DoorsState doorsState)
    {
        this.doorsState = doorsState;
    }

    public void setEnergyLevel(Float energyLevel)
    {
        this.energyLevel = energyLevel;
    }

    public void setEnergyType(EnergyType energyType)
    {
        this.energyType = energyType;
    }

    public void setEngineRunning(boolean engineRunning)
    {
        this.engineRunning = engineRunning;
    }

    public void setFuelUnit(FuelUnit fuelUnit)
    {
        this.fuelUnit = fuelUnit;
    }

    public void setGpsLatitude(Float gpsLatitude)
    {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(Float gpsLongitude)
    {
        this.gpsLongitude = gpsLongitude;
    }

    public void setLastCaptureDate(Date lastCaptureDate) {
        this.lastCaptureDate = lastCaptureDate;
    }

    public void setLastEnergyCaptureDate(Date lastEnergyCaptureDate)
    {
        this.lastEnergyCaptureDate = lastEnergyCaptureDate;
    }

    public void setLastGpsCaptureDate(Date lastGpsCaptureDate)
    {
        this.lastGpsCaptureDate = lastGpsCaptureDate;
    }

    public void setLastMileageCaptureDate(Date lastMileageCaptureDate)
    {
        this.lastMileageCaptureDate = lastMileageCaptureDate;
    }

    public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp)
    {
        this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
    }

    public void setMileage(Float mileage)
    {
        this.mileage = mileage;
    }

    public void setOdometerUnit(OdometerUnit odometerUnit)
    {
        this.odometerUnit = odometerUnit;
    }

    public void setSdkGpsAccuracy(float sdkGpsAccuracy)
    {
        this.sdkGpsAccuracy = sdkGpsAccuracy;
    }

    /**
     * Stores the reference as given, so the caller's Date object is shared with this instance
     * afterwards.
     */
    public void setSdkGpsCaptureDate(Date sdkGpsCaptureDate)
    {
        this.sdkGpsCaptureDate = sdkGpsCaptureDate;
    }

    public void setSdkGpsLatitude(float sdkGpsLatitude)
    {
        // Any float is accepted, including values outside the latitude range.
        this.sdkGpsLatitude = sdkGpsLatitude;
    }

    public void setSdkGpsLongitude(float sdkGpsLongitude)
    {
        this.sdkGpsLongitude = sdkGpsLongitude;
    }
}
