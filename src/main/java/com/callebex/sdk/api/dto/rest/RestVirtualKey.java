/*
 * Read-only Gson model of one virtual key entry: its index, two token parts, the t2 and random
 * strings, and a Bluetooth name and MAC address. Fields are filled only by deserialization and
 * exposed through getters.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestVirtualKey {

    /**
     * index is a boxed Integer, so an entry without it yields null from getIndex rather than 0.
     */
    @Expose
    @SerializedName("index")
    private Integer index;

    @Expose
    @SerializedName("tokenPart1")
    private String tokenPart1;

    @Expose
    @SerializedName("tokenPart2")
    private String tokenPart2;

    @Expose
    @SerializedName("t2")
    private String t2;

    @Expose
    @SerializedName("random")
    private String random;

    @Expose
    @SerializedName("bluetoothName")
    private String bluetoothName;

    @Expose
    @SerializedName("bluetoothMacAddress")
    private String bluetoothMacAddress;

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public Integer getIndex() {
        return index;
    }

    public String getRandom() {
        return random;
    }

    public String getT2() {
        return t2;
    }

    public String getTokenPart1() {
        return tokenPart1;
    }

    public String getTokenPart2() {
        return tokenPart2;
    }

}
