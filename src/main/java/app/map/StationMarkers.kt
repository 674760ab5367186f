/*
 * Draws a centred pin for each station and keeps the markers in a list for bulk visibility
 * changes, removal and selection. addStations appends without clearing, so adding the same
 * stations twice duplicates them unless clearMarkers runs first. The visible setter applies only
 * to markers that already exist.
 */
package app.map

import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.lordedex.massiv.model.Station
import app.vehicles.MarkerIconProvider

class StationMarkers(
    val googleMap: GoogleMap
) {
    private val markers = mutableListOf<Marker>()

    private fun createOptions(station: Station) = MarkerOptions().apply {
        position(LatLng(station.location.latitude, station.location.longitude))

        icon(MarkerIconProvider
            .getInstance()
            .getIcon(R.drawable.station_pin)
        )

        snippet(station.name)
        title(station.location.formattedAddress)

        // Centres the icon on the station position rather than anchoring it at the bottom.
        anchor(0.5f, 0.5f)
    }

    fun addStations(stations: List<Station>) {
        stations.forEach {
            googleMap.addMarker(createOptions(it))?.let { marker ->
                markers += marker
                marker.tag = it
            }
        }
    }

    fun clearMarkers() {
       markers.forEach {
           it.remove()
       }

        markers.clear()
    }

    /**
     * Markers added after this is set keep the default visibility of MarkerOptions.
     */
    var visible = false
        set(visible) {
            field = visible
            markers.forEach {
                it.isVisible = visible
            }
        }

    companion object

    fun selectStation(selectedStation: Station) {
        // Matches by id, shows the title and snippet of the first matching marker, and does
        // nothing if no marker matches.
        markers.find { (it.tag as Station).id == selectedStation.id }?.let { marker -> marker.showInfoWindow() }
    }
}
