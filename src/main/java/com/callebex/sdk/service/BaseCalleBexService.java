/*
 * Runs as an Android Service: onCreate records the application context and initializes
 * ActiveAndroid. It also builds a BleManager whose state listener fans Bluetooth state changes and
 * performed actions out to the registered BleListeners, and it registers a local broadcast
 * receiver for NFC events. Keycore REST calls need configureEnvironment to have run first, because
 * that is what creates keycoreApi. Slower work (loading keys, ending or switching keys, syncing,
 * uploading logs) is queued on one background executor, and results meant for the UI are posted to
 * mainHandler. The connect, scan, vehicle action and vehicle data calls act on currentKey, which
 * access$300 sets and access$200 or closeSession clear; the static access$ helpers let the
 * service's tasks and callbacks reach its private state.
 */
package com.callebex.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.callebex.sdk.api.ApiCallback;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.core.nfc.NfcActionReceiver;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.service.api.callback.ApiErrorCallback;
import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleErrorCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import apiconfig.ApiConfig;
import app.convert.CsmEventConverter;
import app.convert.KeyDtoMapper;
import ble.callback.BleManager;
import ble.listener.ConnectionCallback;
import ble.listener.DisconnectionCallback;
import ble.listener.StateListener;
import ble.listener.VehicleCallback;
import event.NfcEventSource;
import listener.NfcActionListener;

/**
 * The SDK's service: keycore session and keys over REST (KeycoreApi), the keys kept on the device (ActiveAndroid),
 * and the key's operations on the vehicle. CalleBexService, its public face, hands every call on to this class.
 */
public abstract class BaseCalleBexService extends Service implements NfcActionListener {

    private static final String TAG = "CalleBexService";
    /**
     * Private SharedPreferences file that holds the access device token and id, under the two keys
     * below.
     */
    private static final String PREFERENCES = "callebex_sdk";
    private static final String ACCESS_DEVICE_TOKEN = "access_device_token";
    private static final String ACCESS_DEVICE_ID = "access_device_id";

    /** Who started an operation that is logged. */
    public enum CallSource { INTERNAL, EXTERNAL }

    /** An operation to run again once its cause of failure is gone. */
    public abstract static class PendingAction {
        public abstract void perform();
    }

    /**
     * Set in onCreate to the application context, so getContext returns null until a service
     * instance has been created.
     */
    private static Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so tasks, loaders and log uploads queued here run one at a time, in the
     * order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final ApiConfig config = new ApiConfig();
    /**
     * Bluetooth listeners keyed by their event mask; the state listener built in onCreate calls
     * each of them.
     */
    private final SparseListeners bleListeners = new SparseListeners();
    /**
     * NFC listeners keyed by message; registering again under the same message replaces the
     * earlier listener.
     */
    private final android.util.SparseArray<NfcEventCallback> nfcListeners = new android.util.SparseArray<>();
    /**
     * Null until configureEnvironment runs, so the keycore calls and configureNetworkTimeouts
     * depend on that call coming first.
     */
    private KeycoreApi keycoreApi;
    private BleManager bleManager;
    /**
     * The key that Bluetooth operations act on; it is null when no key is in use.
     */
    private Key currentKey;
    private boolean endingKey;
    private boolean phoneGpsEnabled;
    private boolean nfcEnabled;
    private NfcActionReceiver nfcReceiver;
    /**
     * Battery voltage from the latest synthesis saved in access$1800 that carried one; it is null
     * before that, and tasks read it through access$1300.
     */
    private Float batteryVoltage;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        config.setAppId(getPackageName());
        ActiveAndroid.initialize(this);
        bleManager = new BleManager(this);
        bleManager.setStateListener(new StateListener() {
            @Override
            public void onBluetoothStateChanged(BluetoothState state, BluetoothState previousState) {
                // The pair is passed on as (previousState, state), the reverse of the order it
                // arrives in here.
                for (BleListener listener : bleListeners.all()) listener.onBluetoothStateChanged(previousState, state);
            }

            @Override
            public void onActionPerformed(EventValue event) {
                for (BleListener listener : bleListeners.all()) {
                    // The event byte is converted twice: once into the operation and once into its
                    // state.
                    listener.onActionPerformed(CsmEventConverter.getOtaOperation(event.getEventByte()),
                            CsmEventConverter.getOtaState(event.getEventByte()));
                }
            }
        });
        // the NFC key's service (NfcHceService) announces each reader's session with this local broadcast
        nfcReceiver = new NfcActionReceiver(new NfcEventSource(this), this);
        // The receiver is given this service as its NfcActionListener; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(nfcReceiver, new IntentFilter("com.callebex.sdk.NFC_EVENT"));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nfcReceiver);
        super.onDestroy();
    }

    // ---- core ----

    public void configureEnvironment(Url url) {
        // Replaces any earlier client, so a later call switches the server for all following
        // keycore calls.
        keycoreApi = new KeycoreApi(this, url);
    }

    public String getAppId() {
        return config.getAppId();
    }

    public String getAccessDeviceToken() {
        // Returns an empty string when no token has been stored yet.
        return preferences().getString(ACCESS_DEVICE_TOKEN, "");
    }

    public String getAccessDeviceToken(boolean newAccessDeviceToken) {
        String token = getAccessDeviceToken();
        // A fresh random UUID is made when one is asked for or when none is stored. For example, a
        // first call with false finds an empty string, stores a new token, and later calls return
        // that token. apply updates the in-memory preferences at once, so the next read already
        // sees the new token.
        if (newAccessDeviceToken || token.isEmpty()) {
            token = UUID.randomUUID().toString();
            preferences().edit().putString(ACCESS_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    public void debugSetAccessDevice(String deviceId, String deviceToken) {
        // Overwrites both the device id and the token, replacing any token that
        // getAccessDeviceToken made.
        preferences().edit().putString(ACCESS_DEVICE_ID, deviceId).putString(ACCESS_DEVICE_TOKEN, deviceToken).apply();
    }

    public boolean configureNetworkTimeouts(int connectTimeout, int readTimeout) {
        // Zero or negative values are refused with false and nothing changes. For example, (0, 30)
        // returns false, while (10, 30) is stored in config and pushed to keycoreApi.
        if (connectTimeout <= 0 || readTimeout <= 0) {
            return false;
        }
        config.setTimeouts(connectTimeout, readTimeout);
        keycoreApi.updateTimeouts(connectTimeout, readTimeout);
        return true;
    }

    public void enablePhoneGpsPosition(boolean enable) {
        phoneGpsEnabled = enable;
    }

    public void openSession(OtaSessionRequest data, final AuthenticateCallback callback) {
        config.setAccessDevice(data.getDeviceToken());
        keycoreApi.authenticate2(new SdkSessionRequest(data), new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Both outcomes are logged as EXTERNAL calls before the optional callback runs.
                log("openSession", "", CallSource.EXTERNAL, "onAuthenticated", "", true);
                if (callback != null) callback.onAuthenticated();
            }

            @Override
            public void onFailure(HttpStatus httpStatus, ApiCode apiCode) {
                log("openSession", "", CallSource.EXTERNAL, "onApiError", httpStatus + " " + apiCode, false);
                if (callback != null) callback.onApiError(httpStatus, apiCode);
            }
        });
    }

    public void closeSession() {
        // Clears the authenticated flag and the key in use; the keys stored on the device stay.
        config.setAuthenticated(false);
        currentKey = null;
    }

    public boolean isAuthenticated() {
        return config.isAuthenticated();
    }

    public List<OtaKey> getLocalKeys() {
        // Runs on the caller's thread and reads every stored Key row; the overload below queues a
        // LocalKeysLoader on the executor instead and returns at once.
        ensureDatabase();
        return KeyDtoMapper.toCalleBex(new com.activeandroid.query.Select().from(Key.class).<Key>execute());
    }

    public void getLocalKeys(DataLoader<List<OtaKey>> loader) {
        executor.execute(new LocalKeysLoader(this, loader));
    }

    public OtaKey getOtaKey(Long keyId, String token) {
        ensureDatabase();
        return KeyDtoMapper.toOtaKey(KeyRepository.findKey(keyId, token));
    }

    public int getRemainingTokenAmount(OtaKey key) {
        ensureDatabase();
        Key stored = KeyRepository.findKey(key.getOtaId(), key.getExtId());
        // Counts the VirtualKey rows whose Key column holds the stored key's id; an unknown key
        // gives 0.
        return stored == null ? 0 : new com.activeandroid.query.Select().from(com.callebex.sdk.database.VirtualKey.class)
                .where("Key = ?", stored.getId()).execute().size();
    }

    public boolean cleanTokens(OtaKey key) {
        ensureDatabase();
        Key stored = KeyRepository.findKey(key.getOtaId(), key.getExtId());
        // False only when the key is not stored; otherwise its virtual keys are deleted and true
        // is returned, even if there were none.
        if (stored == null) return false;
        com.callebex.sdk.database.dao.VirtualKeyDao.deleteByKeyId(stored.getId());
        return true;
    }

    public void switchToKey(OtaKey key, SwitchToKeyCallback callback) {
        executor.execute(new SwitchToKeyTask(this, key, callback));
    }

    public OtaKey getUsedKey() {
        return KeyDtoMapper.toOtaKey(currentKey);
    }

    public List<OtaVehicleData> getVehicleDataHistory(OtaKey key) {
        ensureDatabase();
        List<OtaVehicleData> history = new ArrayList<>();
        Key stored = KeyRepository.findKey(key.getOtaId(), key.getExtId());
        // An unknown key, or one without a vehicle, yields an empty list, never null; otherwise
        // the entries keep the order getVehicleSyntheses gives.
        if (stored == null || stored.getVehicle() == null) return history;
        for (VehicleSynthesis synthesis : stored.getVehicle().getVehicleSyntheses()) {
            history.add(toVehicleData(synthesis));
        }
        return history;
    }

    public void getVehicleDataHistory(OtaKey key, DataLoader<List<OtaVehicleData>> loader) {
        executor.execute(new VehicleHistoryLoader(this, key, loader));
    }

    public OtaLastVehicleData getLastVehicleData(OtaKey key) {
        ensureDatabase();
        Key stored = KeyRepository.findKey(key.getOtaId(), key.getExtId());
        LastVehicleSynthesis last = stored == null || stored.getVehicle() == null ? null : stored.getVehicle().getLastVehicleSynthesis();
        // Null when the key, its vehicle or its last synthesis is missing; otherwise the fields
        // below are copied one by one into a new OtaLastVehicleData.
        if (last == null) return null;
        OtaLastVehicleData data = new OtaLastVehicleData();
        data.setLastCaptureDate(last.getLastCaptureDate());
        data.setDoorsState(last.getDoorsState());
        data.setEngineRunning(last.isEngineRunning());
        data.setBatteryVoltage(last.getBatteryVoltage());
        data.setMalfunctionIndicatorLamp(last.isMalfunctionIndicatorLamp());
        data.setConnectedToCharger(last.isConnectedToCharger());
        data.setActiveDtcNumber(last.getActiveDtcNumber());
        data.setFuelUnit(last.getFuelUnit());
        data.setLastMileageCaptureDate(last.getLastMileageCaptureDate());
        data.setMileage(last.getMileage());
        data.setOdometerUnit(last.getOdometerUnit());
        data.setLastEnergyCaptureDate(last.getLastEnergyCaptureDate());
        data.setEnergyLevel(last.getEnergyLevel());
        data.setEnergyType(last.getEnergyType());
        data.setLastGpsCaptureDate(last.getLastGpsCaptureDate());
        data.setGpsLatitude(last.getGpsLatitude());
        data.setGpsLongitude(last.getGpsLongitude());
        return data;
    }

    public OtaVehicleData getLastVehicleData() {
        // Uses the key in use: returns the last entry of its history, or null when no key is in
        // use or the history is empty.
        if (currentKey == null) return null;
        List<OtaVehicleData> history = getVehicleDataHistory(KeyDtoMapper.toOtaKey(currentKey));
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    // ---- keycore API ----

    public void createKey(OtaKeyRequest data, CreateKeyCallback callback) {
        // Each of these calls goes through keycoreApi, so configureEnvironment must have run
        // first.
        keycoreApi.createKey2(new SdkKeyRequest(data), new CreateKeyResponseHandler(this, callback));
    }

    public void enableKey(OtaKeyRequest data, EnableKeyCallback callback) {
        keycoreApi.enableKey2(new SdkKeyRequest(data), new EnableKeyResponseHandler(this, callback));
    }

    public void generateVirtualKeys(OtaKeyRequest data, GenerateTokensCallback callback) {
        keycoreApi.generateToken2(new SdkKeyRequest(data), new GenerateTokensResponseHandler(this, callback));
    }

    public void getKey(OtaKeyRequest data, GetKeyCallback callback) {
        keycoreApi.getKey2(new SdkKeyRequest(data), new GetKeyResponseHandler(this, callback));
    }

    public void getKeys(GetKeysCallback callback) {
        keycoreApi.getKeys2(new GetKeysResponseHandler(this, callback));
    }

    public void getVehicles(OtaVehicleRequest data, GetVehiclesCallback callback) {
        keycoreApi.getVehicles2(vehicleRequest(data), new GetVehiclesApiCallback(this, callback));
    }

    public void endKey(OtaKeyRequest data, EndKeyCallback callback) {
        // Unlike the calls above, ending a key runs as a task on the executor, queued behind any
        // earlier task.
        executor.execute(new EndKeyTask(this, data, callback));
    }

    public void updateKey(OtaKeyRequest data, UpdateKeyCallback callback) {
        keycoreApi.updateKey2(new SdkKeyRequest(data), new UpdateKeyApiCallback(this, callback));
    }

    /**
     * synchronized only covers the queueing; the sync itself runs later on the executor.
     */
    public synchronized void syncVehicleData(SyncVehicleDataCallback callback) {
        executor.execute(new SyncVehicleDataTask(this, callback));
    }

    // ---- Bluetooth ----

    public void connect(BleConnectionCallback callback) {
        // Same as connect(false, callback).
        connect(false, callback);
    }

    public void connect(boolean secondTry, final BleConnectionCallback callback) {
        // Connects to the unit of the key in use; the RSSI that BleManager reports is not passed
        // on to the callback, and a null callback is allowed.
        bleManager.connect(currentKey, new ConnectionCallback() {
            @Override
            public void onConnected(int rssi) {
                if (callback != null) callback.onConnected();
            }

            @Override
            public void onConnectionError(int rssi, BleError error) {
                if (callback != null) callback.onBleError(error);
            }
        });
    }

    public void disconnect(final BleDisconnectionCallback callback) {
        bleManager.disconnect(new DisconnectionCallback() {
            @Override
            public void onDisconnected() {
                if (callback != null) callback.onDisconnected();
            }

            @Override
            public void onSdkBleError(BleError error) {
                if (callback != null) callback.onBleError(error);
            }
        });
    }

    public void scan(final BleScanCallback callback) {
        // Scans for the unit of the key in use; with a null callback the results are dropped.
        bleManager.scan(currentKey, new BleManager.ScanResultListener() {
            @Override
            public void onDeviceFound() {
                if (callback != null) callback.onDeviceFound();
            }

            @Override
            public void onScanError(BleError error) {
                if (callback != null) callback.onBleError(error);
            }
        });
    }

    public void scan(int azimuthEstimate, BleScanCallback callback) {
        // Same as scan(callback).
        scan(callback);
    }

    public void stopScanning() {
        bleManager.stopScanning();
    }

    public void unlockDoors(boolean enablePhoneGPSPosition, BleUnlockDoorsCallback callback) {
        // Each vehicle action below calls doVehicleAction with the key in use and a callback
        // object built from this service, the caller's callback and a flag.
        bleManager.doVehicleAction(currentKey, VehicleAction.UNLOCK_DOORS, true,
                new UnlockDoorsWithEngineCheckCallback(this, callback, false, enablePhoneGPSPosition));
    }

    public void unlockDoors(boolean unlockCar, boolean unlockTrunk, BleUnlockDoorsCallback callback) {
        // This overload hands unlockCar to UnlockDoorsBleCallback; the one above passes false and
        // the GPS flag to UnlockDoorsWithEngineCheckCallback.
        bleManager.doVehicleAction(currentKey, VehicleAction.UNLOCK_DOORS, true, new UnlockDoorsBleCallback(this, callback, unlockCar));
    }

    public void lockDoors(boolean enablePhoneGPSPosition, BleLockDoorsCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.LOCK_DOORS, true, new LockDoorsBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void disableEngine(boolean enablePhoneGPSPosition, BleDisableEngineCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.DISABLE_ENGINE, true, new DisableEngineBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void enableEngine(boolean enablePhoneGPSPosition, BleEnableEngineCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.ENABLE_ENGINE, true, new EnableEngineBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionOne(boolean enablePhoneGPSPosition, BleUnnamedActionOneCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_ONE, true, new ActionOneBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionTwo(boolean enablePhoneGPSPosition, BleUnnamedActionTwoCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_TWO, true, new UnnamedActionTwoBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionThree(boolean enablePhoneGPSPosition, BleUnnamedActionThreeCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_THREE, true, new UnnamedActionThreeBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionFour(boolean enablePhoneGPSPosition, BleUnnamedActionFourCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_FOUR, true, new UnnamedActionFourBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionFive(boolean enablePhoneGPSPosition, BleUnnamedActionFiveCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_FIVE, true, new ActionFiveBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void unnamedActionSix(boolean enablePhoneGPSPosition, BleUnnamedActionSixCallback callback) {
        bleManager.doVehicleAction(currentKey, VehicleAction.UNNAMED_ACTION_SIX, true, new UnnamedActionSixBleCallback(this, callback, enablePhoneGPSPosition));
    }

    public void readRssi(BleReadRssiCallback callback) {
        // Logged as unavailable; UNAVAILABLE_FEATURE is then posted to the callback on the main
        // thread.
        bleUnavailable("readRssi", callback);
    }

    public void stopReadRssi() {
    }

    public void getVehicleData(final BleVehicleDataCallback callback) {
        // A received synthesis goes through access$1800, which saves it, keeps its battery voltage
        // and logs it before calling the callback.
        bleManager.getVehicleData(currentKey, new VehicleCallback() {
            @Override
            public void onVehicleData(VehicleSynthesis vehicleData) {
                access$1800(BaseCalleBexService.this, "getVehicleData", callback, vehicleData);
            }

            @Override
            public void onSdkBleError(BleError error) {
                if (callback != null) callback.onBleError(error);
            }
        });
    }

    public boolean isConnectedToVehicle() {
        return bleManager.isConnected();
    }

    public boolean isOperationInProgress() {
        return bleManager.isOperationInProgress();
    }

    public boolean registerBleEvents(int events, BleListener callback) {
        // Returns false for a null callback; an existing listener under the same events value is
        // replaced.
        return bleListeners.put(events, callback);
    }

    public boolean unregisterBleEvent(int subscribeTo) {
        // Returns whether a listener was registered under that value; removing an absent one
        // changes nothing.
        return bleListeners.remove(subscribeTo);
    }

    public BluetoothState getBluetoothState() {
        return bleManager.getState();
    }

    // ---- NFC ----

    public void getLastNfcData(LastNfcDataCallback callback) {
        // The first argument is always null; the second is the last vehicle data of the key in
        // use, or null.
        if (callback != null) callback.onNfcLastData(null, getLastVehicleData());
    }

    public void setNfcEnabled(boolean isEnabled) {
        nfcEnabled = isEnabled;
    }

    public boolean registerNfcEvent(int nfcMessage, NfcEventCallback callback) {
        // A null callback is refused with false and nothing is stored.
        if (callback == null) return false;
        nfcListeners.put(nfcMessage, callback);
        return true;
    }

    /** Keeps the synthesis of an operation a reader reported over NFC and hands it to the NFC listeners. */
    @Override
    public void onNfcAction(EventValue eventValue, VehicleSynthesis vehicleSynthesis) {
        // ActiveAndroid is initialized before save so the row can be written; each listener gets
        // the event converted from its byte and the synthesis as OtaVehicleData.
        ensureDatabase();
        vehicleSynthesis.save();
        for (int i = 0; i < nfcListeners.size(); i++) {
            nfcListeners.valueAt(i).onNfcEvent(CsmEventConverter.toOtaEvent(eventValue.getEventByte()), toVehicleData(vehicleSynthesis));
        }
    }

    public boolean unregisterNfcEvent(int nfcMessage) {
        // Reports whether a listener was present; removing an absent one changes nothing.
        boolean present = nfcListeners.get(nfcMessage) != null;
        nfcListeners.remove(nfcMessage);
        return present;
    }

    // ---- for the service's tasks and callbacks ----

    /** The key in use. */
    static Key access$000(BaseCalleBexService service) {
        return service.currentKey;
    }

    /** Opens the key store before a task reads or writes it. */
    static void access$100(BaseCalleBexService service) {
        service.ensureDatabase();
    }

    /** Leaves the key in use (it is ended or another takes its place). */
    static void access$200(BaseCalleBexService service) {
        // The service and the NFC receiver are cleared together, so both stop using the old key.
        service.currentKey = null;
        service.nfcReceiver.setCurrentKey(null);
    }

    /**
     * Makes key the one in use for both the Bluetooth operations and the NFC receiver; it is the
     * counterpart of access$200.
     */
    static void access$300(BaseCalleBexService service, Key key) {
        service.currentKey = key;
        service.nfcReceiver.setCurrentKey(key);
    }

    /** Logs an SDK operation for keycore's report. */
    static void access$400(BaseCalleBexService service, String method, String input, CallSource source,
                           String result, String notes, boolean success) {
        service.log(method, input, source, result, notes, success);
    }

    /**
     * Tasks post their results to the main thread through this handler.
     */
    static Handler access$500(BaseCalleBexService service) {
        return service.mainHandler;
    }

    /** Answers an API error on the main thread. */
    static void access$600(BaseCalleBexService service, final ApiErrorCallback callback, final HttpStatus status,
                           final ApiCode code) {
        // Nothing is posted for a null callback; otherwise onApiError runs later on the main
        // thread, not on the caller's thread.
        if (callback == null) return;
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApiError(status, code);
            }
        });
    }

    /**
     * Same as access$100.
     */
    static void access$700(BaseCalleBexService service) {
        service.ensureDatabase();
    }

    /**
     * Lets tasks queue follow-up work on the same single thread.
     */
    static Executor access$800(BaseCalleBexService service) {
        return service.executor;
    }

    /**
     * Sets endingKey and returns the value it set, so the call can be used inside an expression.
     */
    static boolean access$902(BaseCalleBexService service, boolean endingKey) {
        service.endingKey = endingKey;
        return endingKey;
    }

    /**
     * Same as access$100.
     */
    static void access$1000(BaseCalleBexService service) {
        service.ensureDatabase();
    }

    /**
     * Null until configureEnvironment has run.
     */
    static KeycoreApi access$1100(BaseCalleBexService service) {
        return service.keycoreApi;
    }

    static Float access$1300(BaseCalleBexService service) {
        return service.batteryVoltage;
    }

    /** Keeps the synthesis the unit reported after an operation and hands it to the caller. */
    static void access$1800(BaseCalleBexService service, String method, final BleVehicleDataCallback callback,
                            VehicleSynthesis synthesis) {
        service.ensureDatabase();
        // ActiveAndroid is initialized first so that save can write the row.
        synthesis.save();
        // The stored voltage changes only when the synthesis carries an inner synthesis; for
        // example, one whose getSynthesis() is null leaves batteryVoltage as it was.
        if (synthesis.getSynthesis() != null) service.batteryVoltage = synthesis.getSynthesis().getBatteryVoltage();
        service.log(method, "", CallSource.INTERNAL, "onVehicleDataUpdated", String.valueOf(synthesis.getDoorsState()), true);
        // The callback runs directly on the calling thread, unlike access$600, which posts to the
        // main thread.
        if (callback != null) callback.onVehicleDataUpdated(toVehicleData(synthesis));
    }

    /** Reports a Bluetooth error of an operation. */
    static void access$1900(BaseCalleBexService service, String method, BleErrorCallback callback, BleError error,
                            PendingAction retry) {
        // The error is logged as INTERNAL before the callback runs, which also happens directly on
        // the calling thread.
        service.log(method, "", CallSource.INTERNAL, "onBleError", String.valueOf(error), false);
        if (callback != null) callback.onBleError(error);
    }

    /**
     * Same as access$100.
     */
    static void access$2700(BaseCalleBexService service) {
        service.ensureDatabase();
    }

    private void ensureDatabase() {
        // Called before each database read or write, including from tasks through the access$
        // helpers.
        ActiveAndroid.initialize(this);
    }

    private void log(String method, String input, CallSource source, String result, String notes, boolean success) {
        // Uploads are queued on the executor, so logging does not block the caller; the task takes
        // input before method, unlike this method's own parameter order.
        executor.execute(new LogUploadTask(this, input, source, method, result, notes, success));
    }

    private static SdkVehicleRequest vehicleRequest(OtaVehicleRequest data) {
        // Only page and size are copied from the caller's request.
        SdkVehicleRequest request = new SdkVehicleRequest();
        request.setPage(data.getPage());
        request.setSize(data.getSize());
        return request;
    }

    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file to this app.
        return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static OtaVehicleData toVehicleData(VehicleSynthesis synthesis) {
        // Only the id, the doors state and, when a GPS capture date is set, the date are filled
        // in; for example, a synthesis without a GPS capture date gives data with no date.
        OtaVehicleData data = new OtaVehicleData(synthesis.getId());
        data.setDoorsState(synthesis.getDoorsState());
        if (synthesis.getGpsCaptureDate() != null) data.setDate(new DateTime(synthesis.getGpsCaptureDate()));
        return data;
    }

    private void bleUnavailable(String operation, final BleErrorCallback callback) {
        // Logged at error level even when there is no callback; the error is then posted so that
        // it reaches the callback on the main thread.
        OtaLogger.log(Log.ERROR, TAG, operation + ": Bluetooth operations are not available");
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBleError(BleError.UNAVAILABLE_FEATURE);
            }
        });
    }

    /** The Bluetooth listeners registered for each set of events. */
    private static final class SparseListeners {
        /**
         * One listener per events value; SparseArray keeps its keys sorted, so listeners are
         * called in ascending order of that value.
         */
        private final android.util.SparseArray<BleListener> listeners = new android.util.SparseArray<>();

        boolean put(int events, BleListener listener) {
            // A null listener is refused and nothing is stored.
            if (listener == null) return false;
            listeners.put(events, listener);
            return true;
        }

        List<BleListener> all() {
            // Builds a new list on each call, so callers can iterate while listeners are added or
            // removed.
            List<BleListener> all = new ArrayList<>();
            for (int i = 0; i < listeners.size(); i++) all.add(listeners.valueAt(i));
            return all;
        }

        boolean remove(int events) {
            boolean present = listeners.get(events) != null;
            listeners.remove(events);
            return present;
        }
    }
}
