/*
 * Drives the map for an active rental. On start it hides the renderer's pins, reveals the rental
 * vehicle marker and animates the camera to frame both the user and the vehicle. On stop it undoes
 * these in reverse order, removing any drawn route first. setRental must have been called with a
 * non-null rental before start, because fitRentalBounds reads the rental's vehicle.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter;
import com.lordedex.massiv.api.GoogleApiRetrofitClient;

import app.controllers.VehiclePinsRenderer;

public class FullRentalMapController extends RentalMapController {

    public FullRentalMapController(Context context, GoogleMap map,
            VehiclePinsRenderer listener,
            GoogleMap.OnMapClickListener onMapClickListener,
            GoogleMap.OnPolygonClickListener polygonClickListener,
            GoogleMap.OnInfoWindowClickListener infoWindowClickListener,
            MarkerInfoWindowAdapter infoWindowAdapter,
            float zoom,
            int animationDuration,
            int boundsPadding,
            ParkingMarkerManager parkingPinsLayer,
            GoogleApiRetrofitClient apiClient) {

        super(context, map, listener, onMapClickListener, polygonClickListener, infoWindowClickListener,
                infoWindowAdapter, zoom, animationDuration, boundsPadding, parkingPinsLayer, apiClient);
    }

    @Override
    public void start() {
        super.start();
        notifyVisibility(false);
        setRentalMarkerVisible(true);
        // This also refreshes the vehicle marker's info window, and may request a walking route
        // that is drawn when it arrives.
        fitRentalBounds();
    }

    @Override
    public void stop() {
        clearRoute();
        setRentalMarkerVisible(false);
        notifyVisibility(true);
        super.stop();
    }
}
