package app.map

import android.content.Context
import app.util.AppConfig
import com.google.android.gms.maps.GoogleMap
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter
import com.lordedex.massiv.api.GoogleApiRetrofitClient
import app.controllers.VehiclePinsRenderer

class MainFlowController(
        context: Context, googleMap: GoogleMap, availableVehiclePinsRenderer: VehiclePinsRenderer,
        onMapClickListener: GoogleMap.OnMapClickListener,
        onPolygonClickListener: GoogleMap.OnPolygonClickListener,
        onInfoWindowClickListener: GoogleMap.OnInfoWindowClickListener,
        markerInfoWindowAdapter: MarkerInfoWindowAdapter?,
        defaultRentalDensity: Float,
        rentalBoundsPadding: Int,
        rentalBoundsAnimationDuration: Int,
        facilityManager: ParkingMarkerManager,
        googleApiRetrofitClient: GoogleApiRetrofitClient
) : RentalMapController(
        context, googleMap, availableVehiclePinsRenderer,
        onMapClickListener, onPolygonClickListener, onInfoWindowClickListener,
        markerInfoWindowAdapter, defaultRentalDensity,
        rentalBoundsPadding, rentalBoundsAnimationDuration, facilityManager, googleApiRetrofitClient) {

    override fun start() {
        super.start()

        // Hide the on-your-way pins and polylines while this view is active.
        notifyVisibility(false)

        if (!AppConfig.enableRouteToStation()) {
            // Show the rental marker.
            setRentalMarkerVisible(true)

            // Fit the map to the rental bounds.
            fitRentalBounds()
        } else {
            // Don't show the rental marker
            setRentalMarkerVisible(false)
            showStationRoute()
        }
    }

    override fun stop() {
        if (AppConfig.enableRouteToStation()) {
            clearRoute()
        }

        // Show the on-your-way pins and polylines again when leaving this view.
        notifyVisibility(true)

        // Hide the rental marker.
        setRentalMarkerVisible(false)

        super.stop()
    }
}
