/*
 * Operation kinds, each tagged with an Integer code that getValue returns.
 */
package com.callebex.sdk.service.object.response;

public enum OtaOperation
{
    LOCK_DOORS                          (0),
    UNLOCK_DOORS                        (1),
    ENABLE_ENGINE                       (2),
    DISABLE_ENGINE                      (3),
    ENGINE_START                        (4),
    ENGINE_STOP                         (5),
    GET_VEHICLE_INFORMATION             (6),
    GET_VEHICLE_POSITION                (7),
    UNNAMED_ACTION_ONE                  (8),
    UNNAMED_ACTION_TWO                  (9),
    UNNAMED_ACTION_THREE                (10),
    UNNAMED_ACTION_FOUR                 (11),
    UNNAMED_ACTION_FIVE                 (1), // same value as UNLOCK_DOORS
    UNNAMED_ACTION_SIX                  (13),
    UNKNOWN                             (99);

    private Integer value;

    /**
     * Codes are not ordinals: UNKNOWN has ordinal 14 but code 99. Because two constants share code
     * 1, compare constants rather than codes to tell them apart.
     */
    public final Integer getValue()
    {
        return value;
    }

    OtaOperation(int value)
    {
        this.value = value;
    }
}
