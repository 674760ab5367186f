package com.callebex.sdk.service.object;

public enum DoorsState
{
    /**
     * The state of doors are unknown.
     */
    UNKNOWN(0),

    /**
     * All the doors are locked.
     */
    LOCKED(1),

    /**
     * All the doors are unlocked.
     */
    ALL_UNLOCKED(3);

    int value;

    private DoorsState(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static DoorsState valueOf(int value)
    {
        for (DoorsState doorsState : values())
        {
            if (doorsState.value == value)
            {
                return doorsState;
            }
        }
        return UNKNOWN;
    }
}
