/*
 * Mutable, serializable description of a key: validity window, enabled and used flags, argument
 * strings, mileage limit, ids and the vehicle it belongs to. Values are plain fields with getters
 * and setters and no checks, so any combination of dates or flags can be stored.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OtaKey implements Serializable
{
    private DateTime            beginDate;
    private boolean             isUsed;
    private DateTime            endDate;
    private String              extId;
    private boolean             isEnabled;
    private String              keyArgs;
    private String              keySensitiveArgs;
    /**
     * Primitive, so a key never given a limit reports 0.
     */
    private int                 mileageLimit;
    private Long                otaId;
    /**
     * Java serialization follows this reference, so OtaVehicle and its OtaLastVehicleData must
     * stay Serializable; both implement it.
     */
    private OtaVehicle          vehicle;

    public DateTime getBeginDate()
    {
        return beginDate;
    }

    public DateTime getEndDate()
    {
        return endDate;
    }

    public String getExtId()
    {
        return extId;
    }

    public String getKeyArgs()
    {
        return keyArgs;
    }

    public String getKeySensitiveArgs()
    {
        return keySensitiveArgs;
    }

    public int getMileageLimit()
    {
        return mileageLimit;
    }

    public Long getOtaId()
    {
        return otaId;
    }

    public OtaVehicle getVehicle()
    {
        return vehicle;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setBeginDate(DateTime beginDate)
    {
        this.beginDate = beginDate;
    }

    /**
     * setEnabled and setIsEnabled write the same field; either one updates what isEnabled()
     * returns.
     */
    public void setEnabled(boolean isEnabled)
    {
        this.isEnabled = isEnabled;
    }

    public void setEndDate(DateTime endDate)
    {
        this.endDate = endDate;
    }

    public void setExtId(String extId)
    {
        this.extId = extId;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        this.isEnabled = isEnabled;
    }

    /**
     * The only setter for isUsed, which starts false.
     */
    public void setIsUsed(boolean isUsed)
    {
        this.isUsed = isUsed;
    }

    public void setKeyArgs(String keyArgs)
    {
        this.keyArgs = keyArgs;
    }

    public void setKeySensitiveArgs(String keySensitiveArgs)
    {
        this.keySensitiveArgs = keySensitiveArgs;
    }

    public void setMileageLimit(int mileageLimit)
    {
        this.mileageLimit = mileageLimit;
    }

    public void setOtaId(Long otaId)
    {
        this.otaId = otaId;
    }

    public void setVehicle(OtaVehicle vehicle)
    {
        this.vehicle = vehicle;
    }
}
