package events;

/** A change of the available vehicles that the map and the vehicle list follow (posted on the EventBus). */
public abstract class VehicleEvent {
}
