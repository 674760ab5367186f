package events;

/** The selection on the map was cleared (the map was tapped). */
public class MapClearedEvent {
}
