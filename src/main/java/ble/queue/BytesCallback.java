package ble.queue;

/** Receives the value of a characteristic read from the unit. */
public interface BytesCallback {
    void onBytes(byte[] value);
}
