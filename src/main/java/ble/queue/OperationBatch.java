package ble.queue;

import java.util.ArrayList;

import ble.gatt.GattOperation;

/** GATT operations that are queued together, in order. */
public final class OperationBatch extends ArrayList<GattOperation> {
}
