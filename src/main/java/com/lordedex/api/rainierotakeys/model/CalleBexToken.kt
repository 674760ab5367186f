/*
 * Gson model pairing an AccessDevice with a device token string. Equality, hashing and toString
 * combine both fields and use AccessDevice's own versions for the nested object.
 */
package com.lordedex.api.rainierotakeys.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CalleBexToken {
    @SerializedName("accessDevice")
    @Expose
    private val accessDevice: AccessDevice? = null

    @SerializedName("deviceToken")
    @Expose
    private val deviceToken: String? = null

    fun getAccessDevice(): AccessDevice? {
        return accessDevice
    }

    fun getDeviceToken(): String? {
        return deviceToken
    }


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CalleBexToken) return false
        if (accessDevice != o.accessDevice) return false
        if (deviceToken != o.deviceToken) return false
        return true
    }


    override fun hashCode(): Int {
        // A null accessDevice or deviceToken hashes as 0, so a token with both fields null hashes
        // to 0*31+0 = 0.
        var result = accessDevice.hashCode()
        result = 31 * result + deviceToken.hashCode()
        return result
    }


    /**
     * The output includes the deviceToken value verbatim, after the nested AccessDevice text.
     */
    override fun toString(): String {
        return "CalleBexToken(" +
                "accessDevice=" + accessDevice +
                ", deviceToken=" + deviceToken +
                ")"
    }
}
