/*
 * Map mode that tracks one selected vehicle, highlights it through the pins listener and moves the
 * camera to it. A new selection, an update to the selected vehicle, or stop each reset through
 * onMapUpdate. That reset clears the route, cancels directions, clears the pins selection and
 * forgets the vehicle.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.utils.MarketExtKt;
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter;
import com.lordedex.massiv.api.GoogleApiRetrofitClient;

import app.controllers.VehiclePinsRenderer;

public class SelectedVehicleRenderer extends RentalMapController {

    private Vehicle selectedVehicle;

    public SelectedVehicleRenderer(Context context, GoogleMap map, VehiclePinsRenderer pinsRenderer, GoogleMap.OnMapClickListener mapClickListener, GoogleMap.OnPolygonClickListener polygonClickListener, GoogleMap.OnInfoWindowClickListener infoWindowClickListener, MarkerInfoWindowAdapter markerInfoWindowAdapter, float maxZoom, int padding, int maxFitAttempts, ParkingMarkerManager parkingMarkerManager, GoogleApiRetrofitClient apiClient) {
        super(context, map, pinsRenderer, mapClickListener, polygonClickListener, infoWindowClickListener, markerInfoWindowAdapter, maxZoom, padding, maxFitAttempts, parkingMarkerManager, apiClient);
    }

    /**
     * Returns null when no pins listener is attached, and that null is what updateVehicleMarker
     * then receives.
     */
    private Marker getSelectedMarker() {
        if (visibilityListener != null) {
            return visibilityListener.getSelectedMarker();
        }

        return null;
    }

    @Override
    public void onMapUpdate() {
        clearRoute();
        cancelDirections();

        if (visibilityListener != null) {
            visibilityListener.clearSelection();
        }

        selectedVehicle = null;
    }

    @Override
    public void onVehicleUpdated(Vehicle v) {
        // Updates to other vehicles are ignored; only a change to the selected one drops the
        // selection and the route.
        if (selectedVehicle != null && selectedVehicle.getId() == v.getId()) {
            onMapUpdate();
        }
    }

    @Override
    public void onVehicleSelected(Vehicle vehicle, boolean zoomToLastLocation) {
        // Resetting first means at most one vehicle is selected and no earlier route is left on
        // the map.
        if (selectedVehicle != null) {
            onMapUpdate();
        }

        selectedVehicle = vehicle;

        if (visibilityListener != null) {
            visibilityListener.selectVehicle(vehicle);
        }

        Marker selectedMarker = getSelectedMarker();
        updateVehicleMarker(vehicle, selectedMarker);

        // onVehicleDeselected only positions the camera, so it is reused here to zoom to the
        // vehicle.
        if (zoomToLastLocation) {
            onVehicleDeselected(vehicle);
        }
    }

    @Override
    public void onVehicleDeselected(Vehicle vehicle) {
        // Inside the current market the camera fits the route from the user's location to the
        // vehicle; outside it, the camera just moves to the vehicle.
        if (MarketExtKt.isCustomerInsideMarket(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable())) {
            LatLng latLng = LocationUtil.INSTANCE.getLatLng();
            fitRoute(latLng, vehicle.getLatlng());
        } else {
            moveCameraTo(vehicle.getLatlng());
        }
    }

    @Override
    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    @Override
    public void stop() {
        super.stop();
        // The reset runs after the base stop, so no selection outlives this mode.
        onMapUpdate();
    }
}
