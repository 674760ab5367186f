/*
 * Mutable, serializable vehicle description: brand, model, plate, VIN, enabled flag, ids and an
 * optional nested OtaLastVehicleData holding the latest readings. Plain getters and setters store
 * values as given with no validation.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

public class OtaVehicle implements Serializable
{
    private String              brand;
    private boolean             isEnabled;
    /**
     * Nested object, so serializing a vehicle also serializes its last readings; null when never
     * set.
     */
    private OtaLastVehicleData  lastVehicleData;
    private String              model;
    private String              otaExtId;
    /**
     * Boxed, so null until set, whereas isEnabled is primitive and starts false.
     */
    private Long                otaId;
    private String              plate;
    private String              vin;

    public String getBrand()
    {
        return brand;
    }

    public OtaLastVehicleData getLastVehicleData()
    {
        return lastVehicleData;
    }

    public String getModel()
    {
        return model;
    }

    public String getOtaExtId()
    {
        return otaExtId;
    }

    public Long getOtaId()
    {
        return otaId;
    }

    public String getPlate()
    {
        return plate;
    }

    public String getVin()
    {
        return vin;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public void setEnabled(boolean isEnabled)
    {
        this.isEnabled = isEnabled;
    }

    /**
     * Replaces the whole readings snapshot by reference; passing null clears it.
     */
    public void setLastVehicleData(OtaLastVehicleData lastVehicleDate)
    {
        this.lastVehicleData = lastVehicleDate;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setOtaExtId(String otaExtId)
    {
        this.otaExtId = otaExtId;
    }

    public void setOtaId(Long otaId)
    {
        this.otaId = otaId;
    }

    public void setPlate(String plate)
    {
        this.plate = plate;
    }

    public void setVin(String vin)
    {
        this.vin = vin;
    }
}
