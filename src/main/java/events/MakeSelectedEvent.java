package events;

/**
 * The vehicle type the available vehicles are filtered by ("0": all types): picked in the list, which clears the
 * vehicle selection, or set as the list's initial type, which does not.
 */
public class MakeSelectedEvent {
    private final String vehicleTypeId;
    private final boolean clearSelection;

    public MakeSelectedEvent(String vehicleTypeId, boolean clearSelection) {
        this.vehicleTypeId = vehicleTypeId;
        this.clearSelection = clearSelection;
    }

    public String vehicleTypeId() {
        return vehicleTypeId;
    }

    public boolean shouldClearSelection() {
        return clearSelection;
    }
}
