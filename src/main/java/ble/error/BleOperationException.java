package ble.error;

import com.callebex.sdk.service.ble.enumerator.BleError;

/** A Bluetooth operation that cannot go on, with the SDK's error for it. */
public class BleOperationException extends Exception {
    private final BleError error;

    public BleOperationException(BleError error, String message) {
        super(message);
        this.error = error;
    }

    public BleError getError() {
        return error;
    }
}
