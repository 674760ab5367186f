/*
 * Delivers a latitude and longitude pair to the holder's callback when run on the handler.
 */
package ble.callback;

final class RssiNotifyTask implements Runnable {
    private GpsHolder owner;
    private float latitude;
    private float longitude;

    RssiNotifyTask(GpsHolder owner, float lat, float lng) {
        this.owner = owner;
        this.latitude = lat;
        this.longitude = lng;
    }

    public final void run() {
        // The callback is checked when the task runs, since it may have been cleared after
        // posting.
        if (owner.callback != null) {
            owner.callback.onGpsPosition(latitude, longitude);
        }
    }
}
