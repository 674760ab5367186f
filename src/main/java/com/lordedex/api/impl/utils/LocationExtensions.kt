/*
 * Small LatLng helpers for rounding, converting and checking positions.
 */
package com.lordedex.api.impl.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToLong

private const val ROUNDING_FACTOR = 1000.0

/**
 * Rounds to three decimals: 52.52049 → 52520.49 → 52520 → 52.52.
 */
fun getRoundedLatLng(latLng: LatLng): LatLng =
    LatLng((latLng.latitude * ROUNDING_FACTOR).roundToLong() / ROUNDING_FACTOR, (latLng.longitude * ROUNDING_FACTOR).roundToLong() / ROUNDING_FACTOR)

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * Exactly (0, 0) counts as no location.
 */
fun LatLng.hasLocation(): Boolean = latitude != 0.0 || longitude != 0.0
