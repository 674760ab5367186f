/*
 * Holds a geometry with a type string and a four-level nested coordinate array, with both fields
 * marked for Gson through @Expose, and lets it pass through an Android Parcel. writeToParcel
 * writes the type and then, at each nesting level, a size before the children, with each innermost
 * DoubleArray written whole. Creator reads the same sequence back, so the two methods must change
 * together. equals and hashCode work on array contents, so two instances with the same numbers
 * count as equal.
 */
package com.lordedex.api.data.network.geojson

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class Geometry(
    @Expose val type: String,
    @Expose val coordinates: Array<Array<Array<DoubleArray>>>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Geometry> = Creator()
    }

    /**
     * Every read must match writeToParcel in order and type, or later values are read from the
     * wrong offsets.
     */
    class Creator : Parcelable.Creator<Geometry> {
        override fun createFromParcel(parcel: Parcel): Geometry {
            val type = parcel.readString()!!
            // For coordinates [[[ [1.0, 2.0] ]]] the parcel holds the type, then the sizes 1, 1,
            // 1, then the array [1.0, 2.0].
            val arraySize = parcel.readInt()
            val coordinates = Array(arraySize) {
                var arraySize2 = parcel.readInt()
                Array(arraySize2) {
                    var arraySize3 = parcel.readInt()
                    Array(arraySize3) {
                        // The !! throws if the parcel holds a null array at this position.
                        parcel.createDoubleArray()!!
                    }
                }
            }
            return Geometry(type, coordinates)
        }

        override fun newArray(size: Int): Array<Geometry?> {
            return arrayOfNulls(size)
        }
    }

    // Arrays are compared and hashed by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Geometry
        if (type != other.type) return false
        if (!coordinates.contentDeepEquals(other.coordinates)) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same deep content as equals, so equal instances hash the same.
        return type.hashCode() * 31 + coordinates.contentDeepHashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each loop writes its size before its elements, which gives Creator the count it needs to
     * size every Array it rebuilds.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        val arraySize = coordinates.size
        out.writeInt(arraySize)
        for (i in 0 until arraySize) {
            val coordinatesArray = coordinates[i]
            val arraySize2 = coordinatesArray.size
            out.writeInt(arraySize2)
            for (j in 0 until arraySize2) {
                val coordinatesArray2 = coordinatesArray[j]
                val arraySize3 = coordinatesArray2.size
                out.writeInt(arraySize3)
                for (k in 0 until arraySize3) {
                    out.writeDoubleArray(coordinatesArray2[k])
                }
            }
        }
    }
}
