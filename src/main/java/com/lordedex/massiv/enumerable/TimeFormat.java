/*
 * Enumerates two time-format choices; no formatting behaviour is attached to either value.
 */
package com.lordedex.massiv.enumerable;

public enum TimeFormat {

    SHORT_TIME_FORMAT,
    LONG_TIME_FORMAT
}
