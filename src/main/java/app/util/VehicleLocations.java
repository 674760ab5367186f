/*
 * Converts a vehicle's GPS position into a map LatLng. toLatLng unboxes both coordinates, so it
 * throws NullPointerException unless hasGpsPosition is true.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;
import com.lordedex.api.impl.responses.Vehicle;

public class VehicleLocations {
    public static LatLng toLatLng(Vehicle vehicle) {
        return new LatLng(
                vehicle.getGpsPosition().getLatitude(),
                vehicle.getGpsPosition().getLongitude());
    }

    public static boolean hasGpsPosition(Vehicle vehicle) {
        // Short-circuit order checks the position for null before either coordinate getter is
        // called.
        return vehicle.getGpsPosition() != null &&
                vehicle.getGpsPosition().getLatitude() != null &&
                vehicle.getGpsPosition().getLongitude() != null;
    }
}
