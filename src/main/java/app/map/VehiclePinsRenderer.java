/*
 * Draws one dimmed marker per vehicle and keeps these markers in markersById by vehicle id. The
 * selected vehicle is taken out of that map and drawn as a separate marker at default opacity, and
 * clearSelection puts it back as an ordinary pin. Ordinary pins show only while the mode is
 * VEHICLE_SELECTION and pins are switched on. This rule is applied when a marker is made and again
 * in setPinsVisible.
 */
package app.map;

import android.content.Context;

import app.util.AppLogger;
import app.util.VehicleLocations;

import com.gigcarshare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleMarkerUrl;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.fragment.CarsharingFragment;

import java.util.HashMap;
import java.util.List;

import app.vehicles.MarkerIconProvider;
import com.squareup.picasso.Picasso;

public class VehiclePinsRenderer implements app.controllers.VehiclePinsRenderer {
    private Context context;
    private GoogleMap map;

    private Marker selectedMarker;
    private Vehicle selectedVehicle;
    private final HashMap<Long, Marker> markersById = new HashMap<>();
    private boolean pinsVisible = true;
    private CarsharingFragment.FlowState mode = CarsharingFragment.FlowState.VEHICLE_SELECTION;

    public VehiclePinsRenderer(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    private void addVehicleMarker(Vehicle v) {
        long id = v.getId();
        Marker m = markersById.get(id);
        // A vehicle already present is left as it is, so changed data needs a remove first, as
        // onVehicleUpdated does.
        if (m != null) return;

        MarkerOptions mo = new MarkerOptions();

        mo.alpha(0.5f);
        mo.visible(shouldShowPins());

        mo.position(VehicleLocations.toLatLng(v));
        m = createMarker(mo, v);
        markersById.put(id, m);
    }

    private void clearMarkers() {
        for (Marker m : markersById.values()) {
            removeMarker(m);
        }
        markersById.clear();

        // The selected marker lives outside markersById, so it has to be removed on its own.
        if (selectedMarker != null) {
            removeMarker(selectedMarker);
        }

        selectedVehicle = null;
    }

    private Marker createMarker(MarkerOptions mo, Vehicle v) {
        Marker m;
        VehicleMarkerTag tag = new VehicleMarkerTag(v, null);

        // Both branches use the same pin icon. With vehicle marker types enabled and a marker URL
        // present, Picasso also loads that image into a target built on the new marker, and the
        // tag keeps that target.
        if (Lordedex.Companion.getInstance().getSettings().isVehicleMarkerTypeEnabled()) {
            mo.icon(MarkerIconProvider.getInstance().getIcon(R.drawable.primary_pin));
            m = map.addMarker(mo);

            VehicleMarkerUrl markerUrl = v.getVehicleMarker();
            if (markerUrl != null) {
                MarkerPicassoTarget target = new MarkerPicassoTarget(m);
                Picasso.with(context).load(markerUrl.getAbsoluteMarkerUrl()).into(target);
                tag.setPicassoMarker(target);
            }
        } else {
            mo.icon(MarkerIconProvider.getInstance().getIcon(R.drawable.primary_pin));
            m = map.addMarker(mo);
        }

        m.setTag(tag);
        return m;
    }

    private boolean shouldShowPins() {
        return mode == CarsharingFragment.FlowState.VEHICLE_SELECTION && pinsVisible;
    }

    private void removeMarker(Marker m) {
        // Markers without a tag are skipped, and clearing the tag afterwards makes a second call
        // on the same marker do nothing. A failed removal is only logged.
        if (m.getTag() != null) {
            VehicleMarkerTag tag = (VehicleMarkerTag)m.getTag();

            try {
                m.remove();
            } catch (Exception e) {
                AppLogger.logMessage("VehiclePinsRenderer", "Error removing vehicle marker " + tag.getVehicle().getId());
            }
            m.setTag(null);
        }
    }

    private void removeVehicleMarker(Vehicle v) {
        long id = v.getId();
        Marker m = markersById.get(id);
        if (m != null) {
            markersById.remove(id);
            removeMarker(m);
        }
    }

    @Override
    public void clearSelection() {
        if (selectedMarker != null) {
            removeMarker(selectedMarker);
            selectedMarker = null;
        }

        // The vehicle returns as an ordinary dimmed pin that follows the current mode.
        if (selectedVehicle != null) {
            addVehicleMarker(selectedVehicle);
            selectedVehicle = null;
        }
    }

    @Override
    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    @Override
    public void onVehicleUpdated(Vehicle v) {
        onVehicleRemoved(v);
        // The vehicle is always redrawn from scratch, but only if available; for example, a
        // selected vehicle that becomes unavailable loses both its selection and its pin.
        if (v.isAvailable()) {
            addVehicle(v);
        }
    }

    @Override
    public void addVehicle(Vehicle v) {
        addVehicleMarker(v);
    }

    @Override
    public void selectVehicle(Vehicle v) {
        // The previous selected marker is only dimmed here, not removed.
        if (selectedMarker != null) {
            selectedMarker.setAlpha(0.5f);
        }

        selectedVehicle = v;

        Marker m = markersById.get(v.getId());

        // Without an existing pin, selectedVehicle changes but selectedMarker does not. Otherwise
        // a new marker with default opacity and visibility replaces the pin at its position.
        if (m != null) {
            MarkerOptions mo = new MarkerOptions();
            mo.position(m.getPosition());
            selectedMarker = createMarker(mo, v);
            removeVehicleMarker(v);
        }
    }

    @Override
    public void setMode(CarsharingFragment.FlowState mode) {
        this.mode = mode;
    }

    @Override
    public void setVehicles(List<Vehicle> vehicles) {
        // clearMarkers also removes the selected marker and forgets the selected vehicle before
        // the new set is drawn.
        clearMarkers();

        for (Vehicle v : vehicles) {
            addVehicleMarker(v);
        }
    }

    @Override
    public void setPinsVisible(boolean visible) {
        this.pinsVisible = visible;

        if (selectedMarker != null) {
            // The selected marker follows the switch alone and ignores the mode.
            selectedMarker.setVisible(visible);
        }

        for (Marker m : markersById.values()) {
            m.setVisible(shouldShowPins());
        }
    }

    @Override
    public void onVehicleRemoved(Vehicle v) {
        // The selection is dropped only when the removed vehicle is the selected one and has a
        // marker.
        if (selectedVehicle != null && selectedVehicle.getId() == v.getId() && selectedMarker != null) {
            removeMarker(selectedMarker);
            selectedMarker = null;
            selectedVehicle = null;
        }

        removeVehicleMarker(v);
    }

    @Override
    public void reset() {
        clearMarkers();
    }
}
