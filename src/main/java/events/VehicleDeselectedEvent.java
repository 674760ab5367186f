package events;

/** The selected vehicle was deselected. */
public class VehicleDeselectedEvent {
}
