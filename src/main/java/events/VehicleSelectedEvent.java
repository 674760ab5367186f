/*
 * Wraps the chosen vehicle and the origin of the choice in one immutable Selection, which
 * subscribers read through getSelection.
 */
package events;

import com.lordedex.api.impl.responses.Vehicle;

/** A vehicle was selected on the map (marker), in the list, or automatically. */
public class VehicleSelectedEvent {
    private final Selection selection;

    public VehicleSelectedEvent(Selection selection) {
        this.selection = selection;
    }

    public Selection getSelection() {
        return selection;
    }

    public static class Selection {
        /**
         * These are the three origins a selection can have. Nothing here rejects a null vehicle or
         * source.
         */
        public enum Source { MARKER, LIST, AUTO }

        private final Vehicle vehicle;
        private final Source source;

        public Selection(Vehicle vehicle, Source source) {
            this.vehicle = vehicle;
            this.source = source;
        }

        public Vehicle getVehicle() {
            return vehicle;
        }

        public Source getSource() {
            return source;
        }
    }
}
