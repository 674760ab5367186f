package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.service.ble.enumerator.BleError;

import app.convert.HexUtils;
import ble.error.BleOperationException;
import ble.gatt.WriteCharacteristicOperation;
import ble.BleCallbackAdapter;
import ble.listener.VehicleCallback;
import ble.queue.OperationBatch;
import ble.queue.WriteCallback;
import ble.uuid.GattUuids;

import java.nio.ByteBuffer;

final class VehicleActionTask implements WriteCallback, VehicleCallback, Runnable {
    /**
     * The parent BleManager.
     */
    final BleManager manager;

    /**
     * The targeted vehicle.
     */
    private Key key;

    /**
     * The vehicle action that we are trying to execute.
     */
    final VehicleAction action;

    /**
     * The Virtual key that we are going to use to perform the action.
     */
    private VirtualKey virtualKey;

    /**
     * Indicates whether the vehicle data is read after the action has been written.
     */
    final boolean confirmRequired;

    /**
     * A callback listener to notify.
     */
    final BleCallbackAdapter listener;

    private boolean waitForEvents;

    /**
     * Default constructor.
     *
     * @param parent The parent BleManager which wants to perform the action
     * @param key    The vehicle targeted by this vehicle action
     * @param action The vehicle action to perform
     * @param vKey   The Virtual Key to use to perform this action
     * @param listener  A Success callback listener to notify upon action completion
     */
    VehicleActionTask(BleManager parent,
                      Key key,
                      VehicleAction action,
                      VirtualKey vKey,
                      boolean confirm,
                      BleCallbackAdapter listener,
                      boolean waitForEvents) {
        this.manager = parent;
        this.key = key;
        this.action = action;
        this.virtualKey = vKey;
        this.confirmRequired = confirm;
        this.listener = listener;
        this.waitForEvents = waitForEvents;
    }

    @Override
    public final void onSdkBleError(final BleError error) {
        manager.dropActionListener(false);
        manager.notifyFailure("doVehicleAction::getVehicleData", listener, new BleOperationException(
                error, "Error during reading vehicle data after action " + action));
    }

    @Override
    public final void onVehicleData(final VehicleSynthesis vehicleData) {
        manager.actionListener.setVehicleSynthesis(vehicleData);
    }

    public final void onWritten() {
        OtaLogger.log(Log.DEBUG, "BleManager", "token part 1 written !");
    }

    public final void run() {
        final byte[] packet1 = new byte[19];
        final byte[] packet2 = new byte[19];

        // Generate tokens
        byte[] otaKeyId = ByteBuffer.allocate(8).putLong(key.getOtaId()).array();
        System.arraycopy(new byte[]{(byte) action.getValue()}, 0, packet1, 0, 1);
        System.arraycopy(HexUtils.hexToBytes(virtualKey.getTokenPart1()), 0, packet1, 1, 16);
        System.arraycopy(otaKeyId, 4, packet1, 17, 2);

        System.arraycopy(new byte[]{(byte) action.getValue()}, 0, packet2, 0, 1);
        System.arraycopy(HexUtils.hexToBytes(virtualKey.getTokenPart2()), 0, packet2, 1, 16);
        System.arraycopy(otaKeyId, 6, packet2, 17, 2);

        try {
            manager.checkBluetoothAvailable();
            manager.ensureReady();
            manager.checkKey(key);

            manager.actionListener = new VehicleActionListener(this, confirmRequired, action);

            OperationBatch batch = new OperationBatch();
            batch.add(new WriteCharacteristicOperation(
                    manager.bluetoothGatt.getDevice(), GattUuids.serviceUuid, GattUuids.tokenPart1Uuid, packet1, this));
            batch.add(new WriteCharacteristicOperation(
                    manager.bluetoothGatt.getDevice(), GattUuids.serviceUuid, GattUuids.tokenPart2Uuid, packet2,
                    new TokenWriteCallback(this)));
            manager.gattOperationManager.enqueueBatch(batch);

            if (confirmRequired) {
                manager.readVehicleData(key, false, waitForEvents, this);
            }
        } catch (final BleOperationException e) {
            manager.notifyFailure("doVehicleAction", listener, e);
        }
    }
}
