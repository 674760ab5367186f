package events;

/** The selection of the vehicle list and the map is to be cleared. */
public class ClearSelectionEvent {
}
