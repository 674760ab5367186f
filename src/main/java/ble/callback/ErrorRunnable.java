/*
 * Runnable that, when run, reports the stored BleError with code -1 through the listener owner's
 * onError.
 */
package ble.callback;

import com.callebex.sdk.service.ble.enumerator.BleError;

final class ErrorRunnable implements Runnable {
    private BleError error;
    private SynthesisListener listener;

    ErrorRunnable(SynthesisListener listener, BleError bleError) {
        this.listener = listener;
        this.error = bleError;
    }

    @Override
    public final void run() {
        listener.owner.onError(-1, error);
    }
}
