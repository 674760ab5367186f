package app.map

import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.interfaces.Carsharing
import icons.MarkerIconProvider
import markergroups.MarkerGroups

class ParkingMarkerManager(
        private val googleMap: GoogleMap
) {
    private val markerTag = "ParkingMarker"
    private val markerCache = MarkerGroups(googleMap)

    init {
       markerCache.newGroup(markerTag)
    }

    private fun addFacilityMarkers(facilities: List<Facility>) {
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

                visible(false)
            }.also {
                markerCache.group(markerTag)
                    .addMarker(it)
                    .setTag(facility)
            }
        }

    }

    private fun clearMarkers() {
       markerCache.group(markerTag).clear()
    }

    fun hideMarkers() {
        markerCache.group(markerTag).getMarkers()?.map { marker ->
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
        markerCache.group(markerTag).getMarkers()?.map { markerOptions ->
            markerOptions.isVisible = true
        }
    }

}
