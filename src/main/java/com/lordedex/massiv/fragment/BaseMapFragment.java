package com.lordedex.massiv.fragment;

import android.os.Bundle;

import butterknife.BindDimen;
import butterknife.BindFloat;
import butterknife.BindInt;

import com.gigcarshare.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.BaseActivity;

import app.map.RentalMapController;

/**
 * Does not bind any views itself: the annotated fields below are filled from resources by
 * BaseMapFragment_ViewBinding.
 */
public abstract class BaseMapFragment extends BaseFragment3 {
    /* Map padding and zoom values. Set in resources. */
    @BindDimen(R.dimen.map_bounds_padding) int mapBoundsPadding;
    /**
     * Pixel size taken from a dimension resource, like mapBoundsPadding above.
     */
    @BindDimen(R.dimen.map_bounds_minimum_bottom_padding) int mapBoundsMinimumBottomPadding;
    /**
     * Read as a raw float from a dimen resource, not converted to pixels.
     */
    @BindFloat(R.dimen.map_zoom_level) float mapZoomLevel;
    @BindFloat(R.dimen.booked_map_zoom_level) float bookedMapZoomLevel;

    /* Set in resources */
    @BindInt(R.integer.map_zoom_speed) int mapZoomSpeed;

    protected SupportMapFragment mapFragment;
    /**
     * Null until a subclass assigns it, and tracking and pause skip their work while it is null.
     */
    protected RentalMapController mapController;


    /**
     * Reads the current location from the Lordedex singleton on every call; nothing is cached
     * here.
     */
    protected LatLng getCurrentLatLng() {
        return Lordedex.Companion.getInstance().getLatLng();
    }

    /**
     * Hands off to a BaseActivity host to open driving directions to the destination; the map
     * camera is not moved here, and other hosts do nothing.
     */
    protected void moveMapTo(LatLng destinationLatLng) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openDrivingDirections(destinationLatLng);
        }
    }

    /**
     * Hands off to a BaseActivity host to open walking directions; no zoom is applied here.
     */
    protected void zoomMapTo(LatLng destinationLatLng) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openWalkingDirections(destinationLatLng);
        }
    }

    protected void startMapTracking() {
        // Requiring isResumed means a call made while the fragment is not resumed does not start
        // observing location.
        if (isResumed() && mapController != null) {
            mapController.observeLocation();
        }
    }

    protected void stopMapTracking() {
        if (mapController != null) {
            mapController.disposeLocationObservable();
        }
    }

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCurrentLatLng();
    }

    @Override
    public void onPause() {
        if (mapController != null) {
            // Pending directions are cancelled before super.onPause runs, so no directions work
            // carries on while the fragment is paused.
            mapController.cancelDirections();
        }

        super.onPause();
    }
}
