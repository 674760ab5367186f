package ble.queue;

/** Told when a characteristic write has been acknowledged by the unit. */
public interface WriteCallback {
    void onWritten();
}
