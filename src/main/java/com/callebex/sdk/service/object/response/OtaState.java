/*
 * Each constant carries an Integer code that getValue returns.
 */
package com.callebex.sdk.service.object.response;

/**
 * OtaState symbolize the state of an operation in the OTA context.
 */
public enum OtaState
{
    OK                                  (0),
    INVALID                             (1),
    REVOKED                             (2),
    COMPLETED                           (3),
    NOT_COMPLETED                       (4),
    UNAVAILABLE                         (5),
    INCORRECT_MILEAGE                   (6),
    TOO_EARLY                           (7),
    TOO_LATE                            (8),
    INVALIDATED_TOKEN                   (9),
    BAD_VIN                             (10),
    NO_TIME_SET                         (11),
    OUT_OF_RANGE                        (12),
    GRACE_PERIOD                        (13),
    INTERNAL_ERROR                      (14),
    TOKENS_NOT_MATCHING                 (15),
    UNKNOWN                             (99);

    private Integer value;

    /**
     * For OK through TOKENS_NOT_MATCHING the code equals the ordinal (0 to 15); only UNKNOWN
     * differs, with ordinal 16 and code 99, so code and ordinal must not be used interchangeably.
     */
    public final Integer getValue() {
        return value;
    }

    OtaState(int value) {
        this.value = value;
    }
}
