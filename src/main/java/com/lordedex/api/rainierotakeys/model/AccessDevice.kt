/*
 * Gson model of a device entry holding an id, a disconnected flag and an extId. Only id has a
 * getter, while all three fields feed value equality, hashing and toString.
 */
package com.lordedex.api.rainierotakeys.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccessDevice {
    @SerializedName("id")
    @Expose
    private val id: String? = null

    @SerializedName("disconnected")
    @Expose
    private val disconnected: Boolean = false

    @SerializedName("extId")
    @Expose
    private val extId: String? = null

    fun getId(): String? {
        return id
    }


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AccessDevice) return false
        if (id != o.id) return false
        if (disconnected != o.disconnected) return false
        if (extId != o.extId) return false
        return true
    }


    override fun hashCode(): Int {
        // Kotlin's hashCode on a null reference yields 0, so null fields hash without error. For
        // example, id null, disconnected true and extId null gives (0*31+1)*31+0 = 31.
        var result = id.hashCode()
        result = 31 * result + (if (disconnected) 1 else 0)
        result = 31 * result + extId.hashCode()
        return result
    }


    override fun toString(): String {
        return "AccessDevice(" +
                "id=" + id +
                ", disconnected=" + disconnected +
                ", extId=" + extId +
                ")"
    }
}
