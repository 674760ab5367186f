package ble.queue;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import java.util.ArrayDeque;

import ble.gatt.GattOperation;

/**
 * Runs the GATT operations one at a time: the next one starts when the unit has answered the current one
 * ({@link #onOperationDone()}). Operations start on the handler's thread, as the unit's answers come.
 */
public final class GattOperationManager {
    private final Handler handler;
    private final ArrayDeque<GattOperation> queue = new ArrayDeque<>();
    private GattOperation current;
    private BluetoothGatt gatt;

    public GattOperationManager(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public synchronized GattOperation getCurrent() {
        return current;
    }

    public void enqueue(GattOperation operation) {
        synchronized (this) {
            queue.add(operation);
        }
        next();
    }

    public void enqueueBatch(OperationBatch batch) {
        synchronized (this) {
            queue.addAll(batch);
        }
        next();
    }

    public synchronized void clearQueue() {
        queue.clear();
        current = null;
    }

    /** The unit has answered the current operation. */
    public void onOperationDone() {
        synchronized (this) {
            current = null;
        }
        next();
    }

    private void next() {
        handler.post(new Runnable() {
            public void run() {
                GattOperation operation;
                BluetoothGatt target;
                synchronized (GattOperationManager.this) {
                    if (current != null || queue.isEmpty() || gatt == null) return;
                    operation = current = queue.poll();
                    target = gatt;
                }
                operation.execute(target);
            }
        });
    }
}
