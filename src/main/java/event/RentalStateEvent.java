package event;

import app.availability.RentalStateManager;

/**
 * The customer's rental state, posted sticky by {@link RentalStateManager} whenever it changes.
 */
public class RentalStateEvent {
    private final RentalStateManager.RentalState state;

    public RentalStateEvent(RentalStateManager.RentalState state) {
        this.state = state;
    }

    public RentalStateManager.RentalState getState() {
        return state;
    }
}
