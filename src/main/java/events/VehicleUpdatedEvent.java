package events;

import com.lordedex.api.impl.responses.Vehicle;

/** A vehicle was updated in the available vehicles. */
public class VehicleUpdatedEvent extends VehicleEvent {
    private final Vehicle vehicle;

    public VehicleUpdatedEvent(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
