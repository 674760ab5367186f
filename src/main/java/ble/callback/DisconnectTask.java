/*
 * Runs one disconnect request against the parent BleManager, reading and changing the manager's
 * shared fields directly. It validates Bluetooth availability and state, aborts any pending
 * connection, and aborts any queued action. It then queues a GATT disconnect and moves the state
 * to DISCONNECTING. Any validation failure falls into the catch, which closes the connection.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

import ble.error.BleOperationException;
import ble.gatt.DisconnectOperation;
import ble.listener.DisconnectionCallback;

final class DisconnectTask implements Runnable {
    /**
     * The parent {@link BleManager}.
     */
    final BleManager manager;

    /**
     * A callback listener to call upon disconnection completion.
     */
    private DisconnectionCallback callback;

    /**
     * Default constructor.
     *
     * @param parent   The parent {@link BleManager}
     * @param callback A Callback listener to notify upon disconnection completion.
     */
    DisconnectTask(BleManager parent, DisconnectionCallback callback) {
        this.manager = parent;
        this.callback = callback;
    }

    public final void run() {
        try {
            // Any BleOperationException from these checks skips every later step and lands in the
            // catch below.
            manager.checkBluetoothAvailable();

            manager.checkState(
                    BluetoothState.SCANNING, BleError.NOT_CONNECTED);
            manager.checkState(
                    BluetoothState.DISCONNECTED, BleError.NOT_CONNECTED);

            // A pending connect is answered with OPERATION_ABORTED on the handler thread; the
            // callback and RSSI are read when the runnable runs, not now.
            if (manager.state.get() == BluetoothState.CONNECTING) {
                manager.handler.post(new Runnable() {
                    public final void run() {
                        manager.connectionCallback.onConnectionError(
                                manager.getRssi(), BleError.OPERATION_ABORTED);
                        manager.resetConnectionCallback();
                    }
                });
            }
            manager.stopConnecting();

            // When a queue close was requested, pending GATT operations are dropped and the action
            // listener is told OPERATION_ABORTED with no further events, then detached.
            if (manager.closeQueueRequested.get()) {
                manager.gattOperationManager.clearQueue();
                manager.handler.post(new Runnable() {
                    public final void run() {
                        manager.actionListener.onFailure(BleError.OPERATION_ABORTED, false);
                        manager.actionListener = null;
                    }
                });
            }
            // Stored before queuing so the disconnect completion can reach this caller; clearing
            // the flag keeps a later disconnect from aborting again.
            manager.disconnectionCallback = callback;
            manager.closeQueueRequested.set(false);

            manager.gattOperationManager.enqueue(
                    new DisconnectOperation(manager.bluetoothGatt.getDevice()));

            // The state changes only after the disconnect is queued.
            manager.setState(BluetoothState.DISCONNECTING);
        } catch (final BleOperationException e) {
            OtaLogger.log(Log.WARN, "BleManager", "disconnect :: Error during disconnection "
                    + "because " + e.getError() + ", with message: " + e.getMessage());
            // On a failed check, the connection is closed outright instead of being disconnected
            // through the queue.
            manager.closeConnection();
        }
    }
}
