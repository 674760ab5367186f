package map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.ServiceRegion;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.massiv.model.Station;

import java.util.List;

/**
 * A strategy that draws one state of the carsharing map (pins, route, rental) on the GoogleMap;
 * the map fragment switches between them ({@code app.map.RentalMapController} and its subclasses).
 */
public interface MapController {
    void start();

    GoogleMap getMap();

    Vehicle getSelectedVehicle();

    void onVehicleSelected(Vehicle vehicle, boolean zoomToLastLocation);

    void stop();

    void onVehicleDeselected(Vehicle vehicle);

    void onVehicleUpdated(Vehicle vehicle);

    void onMapUpdate();

    void setRental(Rental rental);

    void showStationMarker(Station station, boolean showRoute);

    void showStationInfoWindow();

    void fitToStation();

    void fitRoute(LatLng sourceLatLng, LatLng destinationLatLng);

    void animateToBounds(LatLngBounds bounds);

    void recenterOnCurrentLocation();

    void configureMap();

    void observeLocation();

    void disposeLocationObservable();

    void cancelDirections();

    void setServiceRegions(List<ServiceRegion> regions);

    void updateRegion(ServiceRegion region, Long regionId);

    void refreshRegions();

    void clearRegions();

    void removeRegionOverlays();

    void updateParkingPins();

    /** The vehicle selected on the map, or null. */
    default Vehicle getSelection() {
        return getSelectedVehicle();
    }

    /** Selects the vehicle on the map again, e.g. after the bottom sheet collapsed. */
    default void applySelection(Vehicle vehicle) {
        onVehicleSelected(vehicle, false);
    }
}
