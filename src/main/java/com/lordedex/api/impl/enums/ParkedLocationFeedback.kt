/*
 * Kinds of parked-location feedback. Gson reads and writes each constant under its own name, and
 * each constant carries that same name as its code.
 */
package com.lordedex.api.impl.enums

import com.google.gson.annotations.SerializedName

enum class ParkedLocationFeedback(var code: String) {
    @SerializedName("LOT_PROVIDER")
    LOT_PROVIDER("LOT_PROVIDER"),

    @SerializedName("LOT_OTHER")
    LOT_OTHER("LOT_OTHER"),

    @SerializedName("ONSTREET")
    ONSTREET("ONSTREET"),

    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN")
}
