/*
 * Fetches parking facilities from the Carsharing service and shows each one as a pin in a named
 * collection of the maps-utils MarkerManager. loadFacilities starts the request, and its result
 * callback replaces every marker in the collection. New markers are created hidden, so showMarkers
 * only makes them appear if it runs after the callback has added them.
 */
package app.map

import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.interfaces.Carsharing
import app.vehicles.MarkerIconProvider
import com.google.maps.android.MarkerManager

class ParkingMarkerManager(
        private val googleMap: GoogleMap
) {
    private val markerTag = "ParkingMarker"
    private val markerCache = MarkerManager(googleMap)

    init {
       // The collection must exist before any getCollection call, so it is created once here.
       markerCache.newCollection(markerTag)
    }

    private fun addFacilityMarkers(facilities: List<Facility>) {
        // Clearing first makes each load replace the previous set instead of adding duplicates.
        clearMarkers()

        facilities.forEach { facility ->
            MarkerOptions().apply {
                position(LatLng(facility.latitude, facility.longitude))

                icon(MarkerIconProvider
                        .getInstance()
                        .getIcon(R.drawable.parking_pin)
                )

                snippet(facility.title)
                title(facility.description)

                // Starts hidden; showMarkers makes it visible.
                visible(false)
            }.also {
                markerCache.getCollection(markerTag)
                    .addMarker(it)
                    .setTag(facility)
            }
        }

    }

    private fun clearMarkers() {
       markerCache.getCollection(markerTag).clear()
    }

    fun hideMarkers() {
        // map is used only for its side effect, and the result is discarded.
        markerCache.getCollection(markerTag).getMarkers()?.map { marker ->
            marker.isVisible = false
        }
    }

    fun loadFacilities() {
        Carsharing.getInstance().getFacilities({ }) { facilitiesResponse ->

            val facilityList = mutableListOf<Facility>().apply {
                addAll(facilitiesResponse)
            }

            addFacilityMarkers(facilityList)
        }

    }

    fun showMarkers() {
        markerCache.getCollection(markerTag).getMarkers()?.map { markerOptions ->
            markerOptions.isVisible = true
        }
    }

}
