package map;

import com.google.android.gms.maps.GoogleMap;
import com.lordedex.api.impl.responses.Vehicle;

/**
 * A strategy that draws one state of the carsharing map (pins, route, rental) on the GoogleMap;
 * the map fragment switches between them ({@code app.map.RentalMapController} and its subclasses).
 */
public interface MapController {
    void start();

    GoogleMap getMap();

    Vehicle getSelectedVehicle();

    void onVehicleSelected(Vehicle vehicle, boolean zoomToLastLocation);

    /** The vehicle selected on the map, or null. */
    default Vehicle getSelection() {
        return getSelectedVehicle();
    }

    /** Selects the vehicle on the map again, e.g. after the bottom sheet collapsed. */
    default void applySelection(Vehicle vehicle) {
        onVehicleSelected(vehicle, false);
    }
}
