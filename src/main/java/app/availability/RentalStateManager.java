/*
 * Tracks the customer's rental state from rental updates pushed by an observer, and publishes
 * every change as an analytics event and a sticky RentalStateEvent. startObservingRental
 * subscribes. Each update stores the rental and schedules a refresh 400 ms later, merging bursts
 * of updates. refreshState then maps the rental to a state. A completed, uncancelled rental newer
 * than the last rated id kept in preferences triggers a detail fetch, which decides between
 * RATE_RENTAL and FREE. stopObservingRental disposes the subscription and clears the state.
 */
package app.availability;

import android.content.Context;
import android.os.Handler;

import app.util.AppLogger;
import app.util.PrefsStore;

import event.RentalStateEvent;

import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.RentalDetail;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.interfaces.models.AnalyticsEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;

public class RentalStateManager {

    public enum RentalState {
        FREE,
        IN_RENTAL,
        IN_TRIP,
        RATE_TRIP,
        RATE_RENTAL,
        RENTAL_CANCELLED,
        TRIP_CANCELLED,
        TRIP_NO_SHOW,
        TRIP_NO_DRIVERS,
        IN_RENTAL_WITH_NEW_RESERVATION
    }

    private PrefsStore preferences;
    private RentalState state;

    private Rental rental;
    private Observable rentalObservable;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so it must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * One runnable instance is kept so removeCallbacks can cancel a refresh that is still pending.
     */
    private Runnable refreshRunnable = () -> refreshState();

    public RentalStateManager(Context context) {
        preferences = PrefsStore.getInstance(context);
    }

    private void fetchRentalDetails() {
        Lordedex.Companion.getInstance().getRentalDetails(this::onRentalDetailsError, this::onRentalDetailsLoaded);
    }

    private long getLastRatedRentalId() {
        return preferences.getLong("lastKnownRatedRentalID");
    }

    private Unit onRentalDetailsError(com.lordedex.api.interfaces.Error error) {
        changeState(RentalState.FREE);
        return null;
    }

    /**
     * Null details mean FREE and a missing rating means RATE_RENTAL. An existing rating stores the
     * id, so later updates for that rental skip the fetch.
     */
    private Unit onRentalDetailsLoaded(RentalDetail rentalDetail) {
        if (rentalDetail == null) {
            changeState(RentalState.FREE);
        } else {
            if (rentalDetail.getRating() == null) {
                changeState(RentalState.RATE_RENTAL);
            } else {
                saveLastRatedRentalId(rentalDetail.getId());
                changeState(RentalState.FREE);
            }
        }
        return null;
    }

    private Unit onRentalUpdate(Rental rental) {
        setRental(rental);
        return null;
    }

    private void setRental(Rental rental) {
        this.rental = rental;
        scheduleRefresh();

    }

    // Debounces rental updates before the state is re-evaluated.
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        // Updates at 0, 100 and 250 ms produce one refresh at 650 ms, using the last rental.
        handler.postDelayed(refreshRunnable, 400);
    }

    private void updateStateFromRental() {
        if (rental == null) {
            if (state != RentalState.FREE) {
                changeState(RentalState.FREE);
            }
        } else {
            // The state is changed only when it differs, so repeated updates do not republish.
            if (rental.isReserved() || rental.isBooked()) {
                if (state != RentalState.IN_RENTAL) {
                    changeState(RentalState.IN_RENTAL);
                }
            } else {
                // With last rated id 41, a completed rental 42 with no cancellation reason fetches
                // details, while rental 41 falls through to FREE. No fetch is made when already in
                // RATE_RENTAL.
                if (rental.isCompleted() && rental.getCancellationReason() == null && rental.getId() > getLastRatedRentalId()) {
                    if (state != RentalState.RATE_RENTAL) {
                        fetchRentalDetails();
                    }
                } else {
                    this.rental = null;
                    if (state != RentalState.FREE) {
                        changeState(RentalState.FREE);
                    }
                }
            }
        }
    }

    private void saveLastRatedRentalId(long rentalId) {
        preferences.putLong("lastKnownRatedRentalID", rentalId);
    }

    /**
     * Only logs and assigns. Publishing happens in changeState.
     */
    private void setState(RentalState state) {
        AppLogger.logCustomerState("setting state " + state);
        this.state = state;
    }

    private void refreshState() {
        // With no rental and a state other than FREE, including a null state after
        // stopObservingRental, FREE is published directly.
        if (rental != null || state == RentalState.FREE) {
            updateStateFromRental();
        } else {
            changeState(RentalState.FREE);
        }
    }

    private void changeState(RentalState newState) {
        setState(newState);
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("state", newState.name());

        // The rental id comes from the SDK's current rental, not the field, and is omitted when
        // there is none.
        Rental currentRental = Lordedex.Companion.getInstance().getRental();
        if (currentRental != null) {
            eventData.put("rental_id", String.valueOf(currentRental.getId()));
        }
        Lordedex.Companion.getInstance().sendAnalyticsEvent(AnalyticsEvent.CUSTOMER_STATE_CHANGE.INSTANCE, eventData);
        // Sticky posting lets subscribers that register later still receive the latest state.
        EventBus.getDefault().postSticky(new RentalStateEvent(newState));
    }

    public Rental getRental() {
        return rental;
    }

    public RentalState getState() {
        return state;
    }

    public void resumeWithRental() {
        Rental rental = Lordedex.Companion.getInstance().getRental();
        if (rental != null) {
            // Assigned without publishing. Since this differs from IN_RENTAL, the debounced
            // refresh publishes IN_RENTAL for a reserved or booked rental.
            state = RentalState.IN_RENTAL_WITH_NEW_RESERVATION;
            setRental(rental);
        }
    }

    public void startObservingRental() {
        if (rentalObservable == null) {
            // The null check prevents a second subscription, and update errors are dropped.
            rentalObservable = Lordedex.Companion.getInstance().observeRental(RentalStateManager::ignoreError, this::onRentalUpdate);
        }
    }

    /**
     * Clearing the rental makes refreshState publish FREE unless the state is already FREE.
     */
    public void onRentalRated(long rentalId) {
        saveLastRatedRentalId(rentalId);
        rental = null;
        refreshState();
    }

    public void stopObservingRental() {
        state = null;
        if (rentalObservable != null) {
            rentalObservable.dispose();
            rentalObservable = null;
        }
    }

    private static Unit ignoreError(com.lordedex.api.interfaces.Error error) {
        return null;
    }
}
