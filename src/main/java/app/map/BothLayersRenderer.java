/*
 * Map mode that first runs the base controller's start, then calls notifyVisibility(false), shows
 * the rental marker and fits the rental route. Stop undoes these steps in reverse order and hands
 * back to the base class.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter;
import com.lordedex.massiv.api.GoogleApiRetrofitClient;

import app.controllers.VehiclePinsRenderer;

public class BothLayersRenderer extends RentalMapController {
    public BothLayersRenderer(Context context, GoogleMap map, VehiclePinsRenderer pinsRenderer, GoogleMap.OnMapClickListener mapClickListener, GoogleMap.OnPolygonClickListener polygonClickListener, GoogleMap.OnInfoWindowClickListener infoWindowClickListener, MarkerInfoWindowAdapter markerInfoWindowAdapter, float maxZoom, int padding, int maxFitAttempts, ParkingMarkerManager parkingMarkerManager, GoogleApiRetrofitClient apiClient) {
        super(context, map, pinsRenderer, mapClickListener, polygonClickListener, infoWindowClickListener, markerInfoWindowAdapter, maxZoom, padding, maxFitAttempts, parkingMarkerManager, apiClient);
    }

    @Override
    public void start() {
        super.start();
        notifyVisibility(false);
        setRentalMarkerVisible(true);
        fitRentalRoute();
    }

    @Override
    public void stop() {
        clearRoute();
        setRentalMarkerVisible(false);
        notifyVisibility(true);
        // super.stop() runs only after the route, marker and visibility calls have been undone,
        // mirroring start, where super.start() runs first.
        super.stop();
    }
}
