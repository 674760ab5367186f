package geo

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/** Distances on the earth's surface, in metres. */
object GeoUtil {
    @JvmStatic
    fun computeDistanceBetween(from: LatLng, to: LatLng): Double = distanceBetween(from, to)

    @JvmStatic
    fun distanceBetween(from: LatLng, to: LatLng): Double {
        val result = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0].toDouble()
    }
}
