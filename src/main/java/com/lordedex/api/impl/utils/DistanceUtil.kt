package com.lordedex.api.impl.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/** Distance in meters between two points. */
internal fun distanceTo(from: LatLng, to: LatLng): Double {
    val results = FloatArray(1)
    Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
    return results[0].toDouble()
}

@JvmName("distanceFrom")
internal fun LatLng.distanceTo(other: LatLng): Double = distanceTo(this, other)
