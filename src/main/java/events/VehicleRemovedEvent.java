package events;

import com.lordedex.api.impl.responses.Vehicle;

/** A vehicle was removed in the available vehicles. */
public class VehicleRemovedEvent extends VehicleEvent {
    private final Vehicle vehicle;

    public VehicleRemovedEvent(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
