/*
 * Wraps GeoUtil's distance calculation.
 */
package com.lordedex.api.impl.utils

import com.google.android.gms.maps.model.LatLng
import geo.GeoUtil

/** Distance in meters between two points. */
internal fun distanceTo(from: LatLng, to: LatLng): Double = GeoUtil.computeDistanceBetween(from, to)

/**
 * Both functions would compile to distanceTo(LatLng, LatLng), so this one gets another name on the
 * JVM.
 */
@JvmName("distanceFrom")
internal fun LatLng.distanceTo(other: LatLng): Double = distanceTo(this, other)
