/*
 * Runs one Bluetooth LE session with a vehicle unit. scan() looks for the unit that advertises the
 * key's Bluetooth name and keeps the device found; connect() opens GATT with it; and the GATT
 * callback discovers services and enables notifications on the event characteristic before it
 * reports the connection. Reads and writes go through a GattOperationManager queue, and each GATT
 * result is handed to the queue's current operation before the next one is released. The shared
 * state gates most public calls, and every change of it is posted to the state listener. The calls
 * must come in order: scan, then connect, then data or action requests.
 */
package ble.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ble.BleCallbackAdapter;
import ble.error.BleOperationException;
import ble.gatt.EnableNotificationOperation;
import ble.gatt.GattOperation;
import ble.gatt.ReadCharacteristicOperation;
import ble.gatt.WriteCharacteristicOperation;
import ble.listener.BleSuccessCallback;
import ble.listener.ConnectionCallback;
import ble.listener.DisconnectionCallback;
import ble.listener.StateListener;
import ble.listener.VehicleCallback;
import ble.queue.BytesCallback;
import ble.queue.GattOperationManager;
import ble.queue.OperationBatch;
import ble.uuid.GattUuids;

/**
 * The SDK's Bluetooth driver: finds the key's vehicle unit by its advertised name, connects to its GATT service,
 * writes the virtual key's tokens for an action and reads the vehicle's synthesis, reporting the unit's events.
 */
public final class BleManager implements BleScanController.ScanListener {

    private static final String TAG = "BleManager";

    /**
     * Every listener call is posted here so it runs on the main thread, even when the triggering
     * GATT callback arrives on another thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts DISCONNECTED; setState swaps it with getAndSet, so reading the previous state and
     * writing the new one is a single atomic step.
     */
    final AtomicReference<BluetoothState> state = new AtomicReference<>(BluetoothState.DISCONNECTED);
    final AtomicBoolean closeQueueRequested = new AtomicBoolean(false);
    /**
     * The queue shares the main-thread handler; it gets its BluetoothGatt only once services are
     * discovered.
     */
    final GattOperationManager gattOperationManager = new GattOperationManager(handler);

    private final Context context;
    private final BleScanner scanner = new BleScanner(this);
    /**
     * Set by onDeviceFound and cleared at the start of each scan; connect refuses to run while it
     * is null.
     */
    private BluetoothDevice device;
    /**
     * The signal strength reported with the last unit found; it is passed to every connection
     * callback.
     */
    private int rssi;
    /**
     * The key given to the last connect; checkKey compares later requests against its OTA id.
     */
    private Key connectingKey;
    private ScanResultListener scanListener;
    /**
     * The session for the synthesis read in progress; readVehicleData replaces it with each new
     * read.
     */
    private SynthesisSession actionListenerReader;

    BluetoothGatt bluetoothGatt;
    /**
     * These listener fields start as, and are reset to, Dropped… instances rather than null, so
     * code that calls them needs no null check.
     */
    BleActionCallback actionListener = new DroppedActionListener(this);
    /**
     * Non-null while a vehicle action runs; dropActionListener, notifyFailure and closeConnection
     * clear it.
     */
    VehicleActionTask pendingAction;
    ConnectionCallback connectionCallback = new DroppedConnectionListener(this);
    DisconnectionCallback disconnectionCallback = new DroppedDisconnectListener(this);
    StateListener stateListener = new DroppedStateListener(this);
    BleSuccessCallback timeListener = new DroppedRtcListener(this);

    /** Told of the scan's end: the vehicle's unit was found or not. */
    public interface ScanResultListener {
        void onDeviceFound();

        void onScanError(BleError error);
    }

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener == null ? new DroppedStateListener(this) : listener;
    }

    public BluetoothState getState() {
        return state.get();
    }

    public boolean isConnected() {
        return state.get() == BluetoothState.CONNECTED;
    }

    public boolean isOperationInProgress() {
        return pendingAction != null;
    }

    public int getRssi() {
        return rssi;
    }

    // ---- scan and connection ----

    /** Scans for the unit that advertises the key's Bluetooth name. */
    public void scan(Key key, ScanResultListener listener) {
        try {
            checkBluetoothAvailable();
            checkState(BluetoothState.CONNECTED, BleError.ALREADY_CONNECTED);
            VirtualKey virtualKey = virtualKeyOf(key);
            scanListener = listener;
            // Forgets the unit from an earlier scan, so connect cannot reach a stale device if
            // this scan finds nothing.
            device = null;
            setState(BluetoothState.SCANNING);
            // A false return means a scan is already running, which is reported as
            // SCAN_FAILED_ALREADY_STARTED.
            if (!scanner.connect(virtualKey.getBluetoothName(), true)) {
                throw new BleOperationException(BleError.SCAN_FAILED_ALREADY_STARTED, "already scanning");
            }
        } catch (BleOperationException e) {
            // The error is posted even though the failure happened on the caller's thread, so the
            // listener always hears on the main thread.
            post(listener, e.getError());
        }
    }

    public void stopScanning() {
        scanner.stopScan(true, null);
    }

    /** Connects to the unit found by the last scan. */
    public void connect(Key key, ConnectionCallback callback) {
        try {
            checkBluetoothAvailable();
            checkState(BluetoothState.CONNECTED, BleError.ALREADY_CONNECTED);
            // connect is rejected while CONNECTED or CONNECTING; each checkState call forbids one
            // state.
            checkState(BluetoothState.CONNECTING, BleError.OPERATION_IN_PROGRESS);
            if (device == null) {
                throw new BleOperationException(BleError.DEVICE_NOT_FOUND, "no unit found by a scan");
            }
            connectingKey = key;
            connectionCallback = callback;
            setState(BluetoothState.CONNECTING);
            // autoConnect is false, so this makes a direct connection attempt; its progress
            // arrives in gattCallback.
            bluetoothGatt = device.connectGatt(context, false, gattCallback);
        } catch (final BleOperationException e) {
            handler.post(new Runnable() {
                public void run() {
                    // The error goes to the callback passed in; the connectionCallback field is
                    // left unchanged.
                    callback.onConnectionError(rssi, e.getError());
                }
            });
        }
    }

    public void disconnect(DisconnectionCallback callback) {
        new DisconnectTask(this, callback).run();
    }

    // ---- vehicle actions and data ----

    public void doVehicleAction(Key key, VehicleAction action, boolean confirm, BleCallbackAdapter listener) {
        try {
            // Only one action may run at a time: pendingAction stays set until it is cleared on
            // completion, failure or disconnect.
            if (pendingAction != null) {
                throw new BleOperationException(BleError.OPERATION_IN_PROGRESS, "an action is in progress");
            }
            // virtualKeyOf throws before the assignment, so a key without a virtual key leaves
            // pendingAction null.
            pendingAction = new VehicleActionTask(this, key, action, virtualKeyOf(key), confirm, listener, true);
            // onStart runs synchronously on the caller's thread, before the task's first step.
            listener.onStart();
            pendingAction.run();
        } catch (BleOperationException e) {
            notifyFailure("doVehicleAction", listener, e);
        }
    }

    /** Reads the vehicle's synthesis: its first part, the unit's GPS position and, when the unit asks, a second part. */
    public void getVehicleData(Key key, VehicleCallback callback) {
        try {
            checkBluetoothAvailable();
            // Order of checks: adapter present and on, unit connected with an open GATT, then the
            // key is the one used to connect.
            ensureReady();
            checkKey(key);
            readVehicleData(key, false, false, callback);
            // readVehicleData only queues the reads, so the session fetched here is the one it has
            // just created.
            getActionListenerReader().startReading();
        } catch (BleOperationException e) {
            callback.onSdkBleError(e.getError());
        }
    }

    /**
     * Creates a fresh session, then queues the synthesis read and the GPS read as one batch in
     * that order.
     */
    final void readVehicleData(final Key key, boolean phoneGps, boolean waitForEvents, final VehicleCallback callback) {
        actionListenerReader = new SynthesisSession(key, phoneGps, null) {
            @Override
            public void onFailure(BleError bleError) {
                // After either outcome the session is replaced, so bytes arriving later go to the
                // new object instead of this finished session.
                actionListenerReader = new DroppedVehicleListener(BleManager.this, key);
                callback.onSdkBleError(bleError);
            }

            @Override
            public void onSynthesisBuilt(VehicleSynthesis vehicleSynthesis) {
                actionListenerReader = new DroppedVehicleListener(BleManager.this, key);
                callback.onVehicleData(vehicleSynthesis);
            }
        };
        // Needs an open GATT; getVehicleData checks this through ensureReady.
        final BluetoothDevice unit = bluetoothGatt.getDevice();
        OperationBatch batch = new OperationBatch();
        batch.add(new ReadCharacteristicOperation(unit, GattUuids.serviceUuid, GattUuids.synthesisUuid, new BytesCallback() {
            public void onBytes(byte[] value) {
                // The session is looked up when the bytes arrive, not when the read is queued, so
                // the bytes reach whichever session is current then.
                getActionListenerReader().onSynthesisBytes(value);
            }
        }));
        batch.add(new ReadCharacteristicOperation(unit, GattUuids.serviceUuid, GattUuids.gpsUuid, new BytesCallback() {
            public void onBytes(byte[] value) {
                SynthesisSession reader = getActionListenerReader();
                // When the session asks for GPS, a second synthesis read is queued before
                // onGpsBytes runs. That read's result goes to a SynthesisListener instead of this
                // session.
                if (reader.isGpsRequested()) {
                    gattOperationManager.enqueue(new ReadCharacteristicOperation(unit, GattUuids.serviceUuid,
                            GattUuids.synthesisUuid, new SynthesisListener(new SynthesisHolder(BleManager.this))));
                }
                reader.onGpsBytes(value);
            }
        }));
        gattOperationManager.enqueueBatch(batch);
    }

    final SynthesisSession getActionListenerReader() {
        return actionListenerReader;
    }

    final boolean shouldIGetRTCUpdated() {
        return false;
    }

    // ---- state ----

    final void checkBluetoothAvailable() throws BleOperationException {
        // A null adapter means the device has no Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new BleOperationException(BleError.BLE_NOT_AVAILABLE, "no Bluetooth adapter");
        }
        if (!adapter.isEnabled()) {
            throw new BleOperationException(BleError.BLUETOOTH_OFF, "Bluetooth is off");
        }
    }

    /**
     * Rejects only the one state given; callers chain calls to forbid several states.
     */
    final void checkState(BluetoothState forbidden, BleError error) throws BleOperationException {
        if (state.get() == forbidden) {
            throw new BleOperationException(error, "state is " + forbidden);
        }
    }

    final void ensureReady() throws BleOperationException {
        if (state.get() != BluetoothState.CONNECTED || bluetoothGatt == null) {
            throw new BleOperationException(BleError.NOT_CONNECTED, "not connected to the unit");
        }
    }

    final void checkKey(Key key) throws BleOperationException {
        // Before any connect, connectingKey is null, so every key is rejected with KEY_INVALID.
        if (key == null || connectingKey == null || !key.getOtaId().equals(connectingKey.getOtaId())) {
            throw new BleOperationException(BleError.KEY_INVALID, "the key is not the one of the connected unit");
        }
    }

    final void setState(BluetoothState newState) {
        // The listener is told only of real changes. For example, onScanStopped after
        // onDeviceFound sets DISCONNECTED again and posts nothing.
        final BluetoothState previous = state.getAndSet(newState);
        if (previous != newState) {
            handler.post(new Runnable() {
                public void run() {
                    // The listener field is read when the runnable runs, not when it is posted.
                    stateListener.onBluetoothStateChanged(newState, previous);
                }
            });
        }
    }

    /**
     * While the action still expects another event, the listener and pendingAction stay so that
     * event can reach it.
     */
    final void dropActionListener(boolean hasOtherEventRemaining) {
        if (!hasOtherEventRemaining) {
            actionListener = new DroppedActionListener(this);
            pendingAction = null;
        }
    }

    final void notifyFailure(String operation, final BleCallbackAdapter listener, final BleOperationException e) {
        OtaLogger.log(Log.ERROR, TAG, operation + ": " + e.getError() + ", " + e.getMessage());
        // Clearing pendingAction lets a new action start.
        pendingAction = null;
        handler.post(new Runnable() {
            public void run() {
                listener.onBleError(e.getError());
            }
        });
    }

    final void resetConnectionCallback() {
        connectionCallback = new DroppedConnectionListener(this);
    }

    /**
     * Only the callback is released; the GATT connection attempt itself is not closed here.
     */
    final void stopConnecting() {
        if (state.get() == BluetoothState.CONNECTING) {
            resetConnectionCallback();
        }
    }

    final void closeConnection() {
        // The queue is emptied and detached before close, so no queued operation runs on a closed
        // GATT.
        gattOperationManager.clearQueue();
        gattOperationManager.setGatt(null);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = null;
        pendingAction = null;
        setState(BluetoothState.DISCONNECTED);
        // The caller's callback is captured and replaced before posting, so a second
        // closeConnection reaches the placeholder instead of calling the caller twice.
        final DisconnectionCallback callback = disconnectionCallback;
        disconnectionCallback = new DroppedDisconnectListener(this);
        handler.post(new Runnable() {
            public void run() {
                callback.onDisconnected();
            }
        });
    }

    private static VirtualKey virtualKeyOf(Key key) throws BleOperationException {
        if (key == null) {
            throw new BleOperationException(BleError.KEY_INVALID, "no key in use");
        }
        if (key.getVirtualKey() == null) {
            throw new BleOperationException(BleError.TOKENS_EMPTY, "the key has no virtual key");
        }
        return key.getVirtualKey();
    }

    private void post(final ScanResultListener listener, final BleError error) {
        handler.post(new Runnable() {
            public void run() {
                // A null error means the unit was found.
                if (error == null) listener.onDeviceFound();
                else listener.onScanError(error);
            }
        });
    }

    // ---- scanner ----

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFailed(int errorCode) {
        setState(BluetoothState.DISCONNECTED);
        // The scan error code is mapped to one of the first five BleError constants in declaration
        // order, clamped to indices 0 to 4. For example, code 2 gives index 1, and codes 0 and 10
        // give 0 and 4, so values() is never indexed out of range.
        post(scanListener, BleError.values()[Math.max(0, Math.min(errorCode - 1, 4))]);
    }

    @Override
    public void onScanStopped() {
        setState(BluetoothState.DISCONNECTED);
        // Reports DEVICE_NOT_FOUND only when no unit was found; a unit that was found has already
        // had its success posted by onDeviceFound.
        if (device == null) post(scanListener, BleError.DEVICE_NOT_FOUND);
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, int vin, float proximityMeter) {
        OtaLogger.log(Log.INFO, TAG, "unit found: " + bluetoothDevice.getAddress() + ", rssi " + rssi);
        device = bluetoothDevice;
        this.rssi = rssi;
        // The scan is over but nothing is connected, so the state goes back to DISCONNECTED.
        setState(BluetoothState.DISCONNECTED);
        post(scanListener, null);
    }

    // ---- GATT ----

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connection is not reported yet; it completes only after discovery and the
                // notification descriptor write.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop while CONNECTING is a failed connection. The callback is captured and
                // reset before posting, so later events cannot reach it.
                if (state.get() == BluetoothState.CONNECTING) {
                    final ConnectionCallback callback = connectionCallback;
                    resetConnectionCallback();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onConnectionError(rssi, BleError.CONNECTION_ERROR);
                        }
                    });
                }
                // Every disconnect, including one from CONNECTED, closes the GATT and resets the
                // session.
                closeConnection();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            gattOperationManager.setGatt(gatt);
            // This is the first queued operation on a new connection; its descriptor write is what
            // completes the connection.
            gattOperationManager.enqueue(new EnableNotificationOperation(gatt.getDevice(), GattUuids.serviceUuid,
                    GattUuids.eventUuid, GattUuids.clientConfigUuid));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The first descriptor write while CONNECTING marks the unit connected; later writes
            // only release the queue.
            if (state.get() == BluetoothState.CONNECTING) {
                setState(BluetoothState.CONNECTED);
                final ConnectionCallback callback = connectionCallback;
                resetConnectionCallback();
                handler.post(new Runnable() {
                    public void run() {
                        callback.onConnected(rssi);
                    }
                });
            }
            gattOperationManager.onOperationDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The current operation is read before onOperationDone moves the queue on.
            GattOperation operation = gattOperationManager.getCurrent();
            if (operation instanceof WriteCharacteristicOperation) {
                ((WriteCharacteristicOperation) operation).onComplete();
            }
            gattOperationManager.onOperationDone();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattOperation operation = gattOperationManager.getCurrent();
            if (operation instanceof ReadCharacteristicOperation) {
                ((ReadCharacteristicOperation) operation).onCharacteristicRead(characteristic);
            }
            gattOperationManager.onOperationDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is copied, so the bytes handed on do not change if a later notification
            // updates the characteristic.
            new CharacteristicReader(BleManager.this).execute(
                    new CharacteristicValue(characteristic.getUuid(), characteristic.getValue().clone()));
        }
    };
}
