/*
 * Declares the key and vehicle operations of the service layer. Every method returns void and
 * delivers its outcome through its own callback type, so callers get results only via those
 * callbacks. Most key operations take an OtaKeyRequest, while getVehicles takes an
 * OtaVehicleRequest. syncVehicleData and getKeys take nothing but their callback. Implementations
 * decide whether a callback fires before or after the call returns.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.api.callback.CreateKeyCallback;
import com.callebex.sdk.service.api.callback.EnableKeyCallback;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.callback.GenerateTokensCallback;
import com.callebex.sdk.service.api.callback.GetKeyCallback;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.service.api.callback.UpdateKeyCallback;
import com.callebex.sdk.service.object.request.OtaKeyRequest;
import com.callebex.sdk.service.object.request.OtaVehicleRequest;

public interface Api {

    void syncVehicleData(SyncVehicleDataCallback syncVehicleDataCallback);

    void createKey(OtaKeyRequest otaKeyRequest, CreateKeyCallback createKeyCallback);

    void endKey(OtaKeyRequest otaKeyRequest, EndKeyCallback endKeyCallback);

    void generateVirtualKeys(OtaKeyRequest otaKeyRequest, GenerateTokensCallback generateTokensCallback);

    void getKey(OtaKeyRequest otaKeyRequest, GetKeyCallback getKeyCallback);

    void getKeys(GetKeysCallback getKeysCallback);

    void enableKey(OtaKeyRequest otaKeyRequest, EnableKeyCallback enableKeyCallback);

    void updateKey(OtaKeyRequest otaKeyRequest, UpdateKeyCallback updateKeyCallback);

    void getVehicles(OtaVehicleRequest otaVehicleRequest, GetVehiclesCallback getVehiclesCallback);

}
