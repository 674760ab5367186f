/*
 * Names seven menu entries, one constant each, carrying no extra data.
 */
package com.lordedex.massiv.util;

public enum MenuItem2 {
    ABOUT, SETTINGS, TRIPS, RFID_CARD, PAYMENT, REFER_A_FRIEND, PROMOS
}
