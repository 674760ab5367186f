/*
 * Holds one privacy option parsed by Gson, along with the user's and the default checkbox state.
 * Computed properties turn the nullable flags into plain Booleans for display. The class parcels
 * itself field by field, using a presence flag before each nullable Boolean or Long.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrivacyOption(
    @Expose
    val id: Long,

    @Expose
    @SerializedName("description")
    val description: String? = null,

    @Expose
    @SerializedName("name")
    val name: String? = null,

    @Expose
    @SerializedName("is_opt_in")
    private val isOptIn: Boolean? = null,

    @Expose
    @SerializedName("is_opted_in_default")
    private val optedInDefault: Boolean? = null,

    @Expose
    @SerializedName("checkbox_default")
    private val checkboxDefault: Boolean? = null,

    @Expose
    @SerializedName("checkbox_user")
    private val checkboxUser: Boolean? = null,

    @Expose
    @SerializedName("option_version")
    internal val optionVersion: Long? = null,

    @Expose
    @SerializedName("timestamp")
    private val timestamp: String? = null,

) : Parcelable {

    /**
     * A missing value counts as false.
     */
    val isOptedInDefault get() = optedInDefault ?: false

    /**
     * The user's own choice if present, else the default, else false.
     */
    val checkboxDisplayDefault get() = checkboxUser ?: checkboxDefault ?: false

    /**
     * This is true whenever no user choice was received, whatever checkboxDefault holds.
     */
    val hidePrivacyOption get() = checkboxUser == null

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(description)
        out.writeString(name)
        // A nullable Boolean takes up to two ints. null gives 0, false gives 1, 0, and true gives
        // 1, 1.
        isOptIn.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        optedInDefault.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        checkboxDefault.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        checkboxUser.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        // The flag is an int, but the version itself is written as a long, and the reader must
        // match that.
        optionVersion.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        out.writeString(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<PrivacyOption> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads happen in write order. Each
         * let reads the value int or long only when the flag is nonzero, so a null value consumes
         * a single int.
         */
        override fun createFromParcel(`in`: Parcel) = PrivacyOption(
            `in`.readLong(), `in`.readString(), `in`.readString(),
            `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 },
            `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 },
            `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 },
            `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 },
            `in`.readInt().let { if (it == 0) null else `in`.readLong() },
            `in`.readString()
        )

        /**
         * Returns an array of nulls of the requested size, for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<PrivacyOption?>(size)
    }
}
