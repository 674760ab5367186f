/*
 * Waits until the host view has a non-zero size and the GoogleMap has been delivered, then hands
 * the map to the handler. Loading starts in the constructor. Each event sets its own flag and
 * calls notifyIfReady, so whichever arrives second fires the handler. release detaches the layout
 * listener and drops every reference.
 */
package app.map;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapReadyListener implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    private View view;
    private SupportMapFragment mapFragment;
    private MapReadyHandler callback;

    private boolean layoutReady = false;
    private boolean mapReady = false;

    private GoogleMap map = null;

    public MapReadyListener(SupportMapFragment mapFragment, View view, MapReadyHandler callback) {
        this.mapFragment = mapFragment;
        this.view = view;
        this.callback = callback;

        startLoading();
    }

    private void notifyIfReady() {
        if (layoutReady && mapReady && callback != null) {
            callback.onMapPrepared(map);
        }
    }

    private void startLoading() {
        // A view that is already measured counts as laid out now; otherwise a layout listener
        // waits for the first layout pass.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            layoutReady = true;
        }
        mapFragment.getMapAsync(this);
    }

    public void release() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mapFragment = null;
        view = null;
        callback = null;
        map = null;
    }

    public interface MapReadyHandler {
        void onMapPrepared(GoogleMap map);
    }

    @Override
    public void onGlobalLayout() {
        // A layout pass after release finds view null and is ignored, and removing the listener
        // lets the flag be set only once.
        if (view != null && view.getViewTreeObserver() != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            layoutReady = true;
            notifyIfReady();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        mapReady = true;
        notifyIfReady();
    }
}
