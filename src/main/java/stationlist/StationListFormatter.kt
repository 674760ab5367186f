/*
 * Sorts stations by straight-line distance from a point with Location.distanceBetween; with no
 * point, the list comes back unchanged.
 */
package stationlist

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.lordedex.massiv.model.Station

/** The stations nearest to [latLng] first. */
fun List<Station>.formatStations(latLng: LatLng?): List<Station> {
    latLng ?: return this
    // One reused array receives each distance in metres, and it is read right after each call.
    val distance = FloatArray(1)
    return sortedBy {
        Location.distanceBetween(latLng.latitude, latLng.longitude, it.location.latitude, it.location.longitude, distance)
        distance[0]
    }
}
