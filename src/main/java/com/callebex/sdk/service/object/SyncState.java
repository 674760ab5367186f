/*
 * Three sync states, each carrying an int code that valueOf(int) maps back to a state.
 */
package com.callebex.sdk.service.object;

public enum SyncState
{
    NEW(0),

    SYNCHRONIZED(1),

    SYNC_IN_PROGRESS(2);

    int value;

    private SyncState(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    /**
     * Linear scan; any unmatched code, such as 5, returns NEW.
     */
    public static SyncState valueOf(int value)
    {
        for (SyncState syncState : values())
        {
            if (syncState.value == value)
            {
                return syncState;
            }
        }
        return NEW;
    }
}
