package com.lordedex.api.utils

import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.data.network.geojson.Geometry
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.utils.LocationUtil

/** The outer ring of the first polygon of a GeoJSON multipolygon (`[lng, lat]` pairs) as map positions. */
fun latLngs(geometry: Geometry): List<LatLng> =
    geometry.coordinates.firstOrNull()?.firstOrNull()
        ?.filter { it.size >= 2 }
        ?.map { LatLng(it[1], it[0]) }
        ?: emptyList()

/** Whether [point] lies inside the polygon (ray casting; the polygon need not be closed). */
@JvmName("isInsidePolygon")
fun isLocationInsidePolygon(polygon: List<LatLng>, point: LatLng): Boolean {
    var inside = false
    var j = polygon.size - 1
    for (i in polygon.indices) {
        val a = polygon[i]
        val b = polygon[j]
        if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
            point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude
        ) {
            inside = !inside
        }
        j = i
    }
    return inside
}

fun List<LatLng>.isLocationInsidePolygon(point: LatLng): Boolean = isLocationInsidePolygon(this, point)

/** Whether the device's last known position lies inside the market's area. */
fun isCustomerInsideMarket(market: Market?): Boolean =
    market != null && isLocationInsidePolygon(market.geometryCoordinates, LocationUtil.latLng)
