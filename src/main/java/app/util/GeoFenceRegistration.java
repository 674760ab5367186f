/*
 * Decides whether registration may go ahead at the user's location. start reports allowed at once
 * for a logged-in customer or when geofenced registration is off. Otherwise it subscribes to
 * location updates and sends each usable fix to the service. The first reply reports allowed or
 * denied and disposes the subscription through stop. Request errors reach onError, while location
 * errors are dropped.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;
import com.lordedex.api.impl.responses.RegistrationAllowedMessage;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;

import kotlin.Unit;

public class GeoFenceRegistration {
    public interface RegistrationCallback {
        void onAllowed();
        void onError(String errMsg);
        void onDenied();
    }

    /**
     * Non-null only while location updates are being watched; stop clears it.
     */
    private Observable locationObservable;

    private static Unit handleRegistrationError(RegistrationCallback callback, Error error) {
        // Unlike a reply, an error leaves the subscription running, so the next fix sends another
        // request.
        callback.onError(error.getMessage());
        return null;
    }

    private Unit handleAllowedMessage(RegistrationCallback callback, RegistrationAllowedMessage response) {
        if (response.isAllowed()) {
            callback.onAllowed();
        } else {
            callback.onDenied();
        }

        // Stopping after the first answer means later fixes send no new requests.
        this.stop();
        return null;
    }

    private Unit checkRegistrationAllowed(RegistrationCallback callback, LatLng location) {
        final double latitude = location.latitude;
        final double longitude = location.longitude;

        // A zero latitude or longitude is treated as no usable fix; the update is skipped and the
        // subscription keeps waiting.
        if (latitude == 0 || longitude == 0) {
            return null;
        }

        Lordedex lordedex = Lordedex.Companion.getInstance();

        lordedex.getRegistrationAllowedMessage(
                latitude,
                longitude,
                error -> handleRegistrationError(callback, error),
                response -> handleAllowedMessage(callback, response));

        return null;
    }

    public void start(RegistrationCallback callback) {
        Lordedex.Companion companionLordedex = Lordedex.Companion;
        Lordedex lordedex = companionLordedex.getInstance();
        if (lordedex.isCustomerLoggedIn() || !lordedex.getSettings().getGeoFencingRegistrationEnabled()) {
            callback.onAllowed();
        } else {
            locationObservable = companionLordedex.observeLocation(
                    GeoFenceRegistration::ignoreError,
                    latLng -> checkRegistrationAllowed(callback, latLng));
        }
    }

    public void stop() {
        // After the first call clears the field, later calls do nothing.
        if (locationObservable != null) {
            locationObservable.dispose();
            locationObservable = null;
        }
    }

    private static Unit ignoreError(Error error) {
        return null;
    }
}
