package geo

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Distances on the Earth's surface (a sphere of the mean radius, as in the Maps SDK's SphericalUtil). */
object GeoUtil {

    private const val EARTH_RADIUS_METERS = 6371009.0

    /** The great-circle distance in meters between [from] and [to] (haversine formula). */
    @JvmStatic
    fun computeDistanceBetween(from: LatLng, to: LatLng): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(h))
    }

    @JvmStatic
    fun distanceBetween(from: LatLng, to: LatLng): Double = computeDistanceBetween(from, to)
}
