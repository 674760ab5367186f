/*
 * Serializable pair of an OTA operation and the state it reached, built either empty and then
 * filled by setters, or in one step by the two-argument constructor.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

public class OtaEvent implements Serializable
{
    private OtaOperation mOtaOperation;
    private OtaState     mOtaState;

    /**
     * Leaves both fields null until the setters run.
     */
    public OtaEvent()
    {
        // left blank intentionally
    }

    public OtaOperation getOtaOperation()
    {
        return mOtaOperation;
    }

    public OtaState getOtaState()
    {
        return mOtaState;
    }

    public void setOtaOperation(OtaOperation mOtaOperation)
    {
        this.mOtaOperation = mOtaOperation;
    }

    public void setOtaState(OtaState mOtaState)
    {
        this.mOtaState = mOtaState;
    }

    public OtaEvent(OtaOperation mOtaOperation, OtaState mOtaState)
    {
        this.mOtaOperation = mOtaOperation;
        this.mOtaState = mOtaState;
    }
}
