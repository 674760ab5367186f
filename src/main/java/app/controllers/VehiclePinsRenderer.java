/*
 * The map sets the whole list of pins through setVehicles and single changes through addVehicle,
 * onVehicleUpdated and onVehicleRemoved; it handles selection, flow mode and pin visibility
 * through calls of their own.
 */
package app.controllers;

import com.google.android.gms.maps.model.Marker;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.massiv.fragment.CarsharingFragment;

import java.util.List;

/** The layer of available-vehicle pins on the carsharing map ({@code app.map.VehiclePinsRenderer}). */
public interface VehiclePinsRenderer {
    void clearSelection();

    Marker getSelectedMarker();

    void onVehicleUpdated(Vehicle vehicle);

    void addVehicle(Vehicle vehicle);

    void selectVehicle(Vehicle vehicle);

    void setMode(CarsharingFragment.FlowState mode);

    void setVehicles(List<Vehicle> vehicles);

    void setPinsVisible(boolean visible);

    void onVehicleRemoved(Vehicle vehicle);

    void reset();
}
