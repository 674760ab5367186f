package events;

import com.lordedex.api.impl.responses.Vehicle;

/** A vehicle was added in the available vehicles. */
public class VehicleAddedEvent extends VehicleEvent {
    private final Vehicle vehicle;

    public VehicleAddedEvent(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
