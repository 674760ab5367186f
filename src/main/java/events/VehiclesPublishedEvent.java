package events;

import com.lordedex.api.impl.responses.Vehicle;

import java.util.List;

/** The available vehicles (of the selected vehicle type) were published anew. */
public class VehiclesPublishedEvent extends VehicleEvent {
    private final List<Vehicle> vehicles;

    public VehiclesPublishedEvent(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }
}
