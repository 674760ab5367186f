/*
 * Maps vehicle type ids and vehicle ids to pricing snapshots, filled from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must agree
 * on one layout: a count and key-snapshot pairs for vehicle types, then the same for vehicles.
 */
package com.lordedex.api.impl.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Pricing snapshots per vehicle type and per vehicle
 */
data class Pricing(
        @Expose
        @SerializedName("vehicle_types")
        internal val vehicleTypes: Map<Long, PricingSnapshot>,

        @Expose
        @SerializedName("vehicles")
        val vehicles: Map<Long, PricingSnapshot>
) : Parcelable {
    /**
     * Reads the two maps in the order writeToParcel wrote them; each snapshot must consume exactly
     * the bytes its own writeToParcel produced, or every later key is misread.
     */
    internal constructor(source: Parcel) : this(
            source.readInt().let {
                val vehTypes = mutableMapOf<Long, PricingSnapshot>()
                repeat(it) {
                    vehTypes[source.readLong()] = PricingSnapshot.CREATOR.createFromParcel(source)
                }
                vehTypes
            },
            source.readInt().let {
                val vehs = mutableMapOf<Long, PricingSnapshot>()
                repeat(it) {
                    vehs[source.readLong()] = PricingSnapshot.CREATOR.createFromParcel(source)
                }
                vehs
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout example: vehicleTypes {5 to A} writes int 1, long 5, then A's own fields.
        dest.writeInt(vehicleTypes.size)
        vehicleTypes.onEach {
            dest.writeLong(it.key)
            it.value.writeToParcel(dest, flags)
        }
        dest.writeInt(vehicles.size)
        vehicles.onEach {
            dest.writeLong(it.key)
            it.value.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pricing> = object : Parcelable.Creator<Pricing> {
            override fun createFromParcel(source: Parcel): Pricing
                    = Pricing(source)

            override fun newArray(size: Int): Array<Pricing?>
                    = Array<Pricing?>(size, {null})
        }
    }
}
