/*
 * Exposes the SDK's vehicle-key features as an Android bound service. It implements the Api, Ble,
 * Core and Nfc interfaces by forwarding each call, with its arguments and callbacks unchanged, to
 * the same-named method inherited from BaseCalleBexService. This class keeps no state of its own
 * besides the binder. Clients bind to the service, receive the single SekorBinder from onBind, and
 * call getService to reach this instance directly. Two members add logic of their own: useKey,
 * which is built on switchToKey, and syncVehicleData, which is synchronized.
 */
package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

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
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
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
import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.callback.UseKeyCallback;
import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.List;

/**
 * Each interface method here is an override that returns or passes on the base class result, so a
 * change in behaviour belongs in BaseCalleBexService. Only onBind, useKey and the binder are
 * defined in this class itself.
 */
public class CalleBexService extends BaseCalleBexService implements Api, Ble, Core, Nfc {

  /**
   * Created once with the service and returned by every onBind call, so all clients that bind
   * share this one binder. Because getService hands back a plain object reference, a caller can
   * use it only from the same process as the service.
   */
  private final SekorBinder mSekorBinder = new SekorBinder();

  @Override
  public void configureEnvironment(Url url) {
    super.configureEnvironment(url);
  }

  @Override
  public void closeSession() {
    super.closeSession();
  }

  @Override
  public void openSession(OtaSessionRequest data, AuthenticateCallback callback) {
    super.openSession(data, callback);
  }

  @Override
  public void createKey(OtaKeyRequest data, CreateKeyCallback callback) {
    super.createKey(data, callback);
  }

  @Override
  public void enableKey(OtaKeyRequest data, EnableKeyCallback callback) {
    super.enableKey(data, callback);
  }

  @Override
  public void generateVirtualKeys(OtaKeyRequest data, GenerateTokensCallback callback) {
    super.generateVirtualKeys(data, callback);
  }

  @Override
  public void getKey(OtaKeyRequest data, GetKeyCallback callback) {
    super.getKey(data, callback);
  }

  @Override
  public String getAccessDeviceToken(boolean newAccessDeviceToken) {
    return super.getAccessDeviceToken(newAccessDeviceToken);
  }

  @Override
  public void getKeys(GetKeysCallback callback) {
    super.getKeys(callback);
  }

  @Override
  public void getVehicles(OtaVehicleRequest data, GetVehiclesCallback callback) {
    super.getVehicles(data, callback);
  }

  @Override
  public void endKey(OtaKeyRequest data, EndKeyCallback callback) {
    super.endKey(data, callback);
  }

  @Override
  public void updateKey(OtaKeyRequest data, UpdateKeyCallback callback) {
    super.updateKey(data, callback);
  }

  /**
   * The synchronized modifier takes this instance's monitor, so concurrent syncVehicleData calls
   * on one service run one after another. No other method in this class takes that lock, so they
   * are not serialized against it.
   */
  @Override
  public synchronized void syncVehicleData(SyncVehicleDataCallback callback) {
    super.syncVehicleData(callback);
  }

  @Override
  public void connect(BleConnectionCallback callback) {
    super.connect(callback);
  }

  @Override
  public void connect(boolean secondTry, BleConnectionCallback callback) {
    super.connect(secondTry, callback);
  }

  @Override
  public void disconnect(BleDisconnectionCallback callback) {
    super.disconnect(callback);
  }

  @Override
  public void unlockDoors(boolean enablePhoneGPSPosition, BleUnlockDoorsCallback callback) {
    super.unlockDoors(enablePhoneGPSPosition, callback);
  }

  @Override
  public void scan(BleScanCallback callback) {
    super.scan(callback);
  }

  @TargetApi(21)
  @Override
  public void scan(int azimuthEstimate, BleScanCallback callback) {
    super.scan(azimuthEstimate, callback);
  }

  @Override
  public void stopScanning() {
    super.stopScanning();
  }

  @Override
  public void lockDoors(boolean enablePhoneGPSPosition, BleLockDoorsCallback callback) {
    super.lockDoors(enablePhoneGPSPosition, callback);
  }

  /**
   * This overload takes separate car and trunk flags and no GPS flag. The two-argument overload
   * takes enablePhoneGPSPosition instead. Java picks one or the other purely by argument list.
   */
  @Override
  public void unlockDoors(boolean unlockCar, boolean unlockTrunk, BleUnlockDoorsCallback callback) {
    super.unlockDoors(unlockCar, unlockTrunk, callback);
  }

  @Override
  public void disableEngine(boolean enablePhoneGPSPosition, BleDisableEngineCallback callback) {
    super.disableEngine(enablePhoneGPSPosition, callback);
  }

  @Override
  public void enableEngine(boolean enablePhoneGPSPosition, BleEnableEngineCallback callback) {
    super.enableEngine(enablePhoneGPSPosition, callback);
  }

  /**
   * Each of the six unnamedAction methods forwards the GPS flag and its own callback type
   * unchanged. Because the callback types differ, each result reaches a distinct interface.
   */
  @Override
  public void unnamedActionOne(boolean enablePhoneGPSPosition, BleUnnamedActionOneCallback callback) {
    super.unnamedActionOne(enablePhoneGPSPosition, callback);
  }

  @Override
  public void unnamedActionTwo(boolean enablePhoneGPSPosition, BleUnnamedActionTwoCallback callback) {
    super.unnamedActionTwo(enablePhoneGPSPosition, callback);
  }

  @Override
  public void unnamedActionThree(boolean enablePhoneGPSPosition, BleUnnamedActionThreeCallback callback) {
    super.unnamedActionThree(enablePhoneGPSPosition, callback);
  }

  @Override
  public void unnamedActionFour(boolean enablePhoneGPSPosition, BleUnnamedActionFourCallback callback) {
    super.unnamedActionFour(enablePhoneGPSPosition, callback);
  }

  @Override
  public void unnamedActionFive(boolean enablePhoneGPSPosition, BleUnnamedActionFiveCallback callback) {
    super.unnamedActionFive(enablePhoneGPSPosition, callback);
  }

  @Override
  public void unnamedActionSix(boolean enablePhoneGPSPosition, BleUnnamedActionSixCallback callback) {
    super.unnamedActionSix(enablePhoneGPSPosition, callback);
  }

  @Override
  public void readRssi(BleReadRssiCallback callback) {
    super.readRssi(callback);
  }

  @Override
  public void stopReadRssi() {
    super.stopReadRssi();
  }

  @Override
  public boolean cleanTokens(OtaKey key) {
    return super.cleanTokens(key);
  }

  @Override
  public void getVehicleData(BleVehicleDataCallback callback) {
    super.getVehicleData(callback);
  }

  @Override
  public void getLastNfcData(LastNfcDataCallback callback) {
    super.getLastNfcData(callback);
  }

  @Override
  public void setNfcEnabled(boolean isEnabled) {
    super.setNfcEnabled(isEnabled);
  }

  /**
   * The intent is ignored, so every bind request receives the same binder, whatever extras or
   * action it carries.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return mSekorBinder;
  }

  @Override
  public String getAppId() {
    return super.getAppId();
  }

  @Override
  public String getAccessDeviceToken() {
    return super.getAccessDeviceToken();
  }

  @Override
  public void debugSetAccessDevice(String deviceId, String deviceToken) {
    super.debugSetAccessDevice(deviceId, deviceToken);
  }

  @Override
  public void enablePhoneGpsPosition(boolean enable) {
    super.enablePhoneGpsPosition(enable);
  }

  @Override
  public boolean isAuthenticated() {
    return super.isAuthenticated();
  }

  @Override
  public boolean isConnectedToVehicle() {
    return super.isConnectedToVehicle();
  }

  @Override
  public boolean isOperationInProgress() {
    return super.isOperationInProgress();
  }

  @Override
  public boolean registerBleEvents(int events, BleListener callback) {
    return super.registerBleEvents(events, callback);
  }

  @Override
  public boolean unregisterBleEvent(int subscribeTo) {
    return super.unregisterBleEvent(subscribeTo);
  }

  @Override
  public List<OtaKey> getLocalKeys() {
    return super.getLocalKeys();
  }

  /**
   * Both getLocalKeys overloads forward to the base class. This one hands the list to a DataLoader
   * instead of returning it.
   */
  @Override
  public void getLocalKeys(DataLoader<List<OtaKey>> loader) {
    super.getLocalKeys(loader);
  }

  @Override
  public OtaKey getOtaKey(Long keyId, String token) {
    return super.getOtaKey(keyId, token);
  }

  @Override
  public int getRemainingTokenAmount(OtaKey key) {
    return super.getRemainingTokenAmount(key);
  }

  @Override
  public void switchToKey(OtaKey key, SwitchToKeyCallback callback) {
    super.switchToKey(key, callback);
  }

  /**
   * No base useKey is called. The key is switched with switchToKey, and the SwitchToKeyCallback
   * result is adapted into a UseKeyCallback. Any change to switchToKey's behaviour therefore also
   * changes useKey.
   */
  @Override
  public void useKey(final OtaKey key, final UseKeyCallback callback) {
    // The otaKey that switchToKey reports is what reaches onKeyUsed. The key argument itself is
    // not passed to the caller's callback.
    super.switchToKey(key, new SwitchToKeyCallback() {
      @Override
      public void onKeySwitched(OtaKey otaKey) {
        // A null callback is allowed: the switch still happens, and its result is simply dropped.
        if (callback != null) {
          callback.onKeyUsed(otaKey);
        }
      }
    });
  }

  @Override
  public OtaKey getUsedKey() {
    return super.getUsedKey();
  }

  @Override
  public void getVehicleDataHistory(OtaKey key, DataLoader<List<OtaVehicleData>> loader) {
    super.getVehicleDataHistory(key, loader);
  }

  @Override
  public List<OtaVehicleData> getVehicleDataHistory(OtaKey key) {
    return super.getVehicleDataHistory(key);
  }

  @Override
  public OtaLastVehicleData getLastVehicleData(OtaKey key) {
    return super.getLastVehicleData(key);
  }

  @Override
  public OtaVehicleData getLastVehicleData() {
    return super.getLastVehicleData();
  }

  @Override
  public boolean configureNetworkTimeouts(int connectTimeout, int readTimeout) {
    return super.configureNetworkTimeouts(connectTimeout, readTimeout);
  }

  @Override
  public boolean registerNfcEvent(int nfcMessage, NfcEventCallback callback) {
    return super.registerNfcEvent(nfcMessage, callback);
  }

  @Override
  public boolean unregisterNfcEvent(int nfcMessage) {
    return super.unregisterNfcEvent(nfcMessage);
  }

  @Override
  public BluetoothState getBluetoothState() {
    return super.getBluetoothState();
  }

  /**
   * Inner, non-static class, so each instance holds the enclosing service. getService can
   * therefore return that exact instance without any lookup.
   */
  public class SekorBinder extends Binder {
    /**
     * Allows to directly access this service instance.
     */
    public CalleBexService getService() {
      return CalleBexService.this;
    }
  }
}
