/*
 * Ends a key. It finds the stored key by OTA id and external id; if none exists, it reports
 * ERROR_SDK_OBJECT_NOT_FOUND with HTTP_OK through access$600. Otherwise it sets a service flag
 * through access$902 and calls access$200 when the key returned by access$000 has the request's
 * OTA id. It then sends an SdkKeyRequest carrying the key's NEW vehicle syntheses with endKey2.
 * The reply goes to an EndKeyApiCallback built from this task, which reads the task's service and
 * callback fields.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import app.convert.LogRequestMapper;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.service.api.callback.EndKeyCallback;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.request.OtaKeyRequest;

import java.util.List;

@SuppressWarnings("Convert2Lambda")
final class EndKeyTask implements Runnable {

    final BaseCalleBexService service;
    private OtaKeyRequest request;
    final EndKeyCallback callback;


    EndKeyTask(BaseCalleBexService service, OtaKeyRequest request, EndKeyCallback callback) {
        this.service = service;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseCalleBexService.access$100(service);
        Key libKey = KeyRepository.findKey(request.getOtaId(), request.getExtId());
        if (libKey == null) {
            // The key to end is no longer stored in the SDK
            OtaLogger.log(android.util.Log.ERROR, "CalleBexService", "You are trying to end a key which is not anymore in the SDK");
            // No request was sent on this path, so the failure pairs HTTP 200 with an SDK-side
            // error code.
            BaseCalleBexService.access$600(service, callback, HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_OBJECT_NOT_FOUND);
        } else {
            BaseCalleBexService.access$902(service, true);

            if (BaseCalleBexService.access$000(service) != null) {
                // Both checks guard the getOtaId call, and the ids are compared with equals rather
                // than by reference.
                if (BaseCalleBexService.access$000(service).getOtaId().equals(request.getOtaId())) {
                    // The key being ended is the active one
                    BaseCalleBexService.access$200(service);
                }
            }

            SdkKeyRequest sdkRequest = new SdkKeyRequest(request);
            List<VehicleSynthesis> finalSynthesisList;
            BaseCalleBexService.access$1000(service);
            // Without a vehicle no query is run, so the request carries whatever toSynthesisDtos
            // makes of a null list.
            if (libKey.getVehicle() == null) {
                OtaLogger.log(android.util.Log.ERROR, "VehicleSynthesisService", "Vehicle is null in Key object");
                finalSynthesisList = null;
            } else {
                long keyId = libKey.getId();
                long keyVehicleId = libKey.getVehicle().getId();
                // Filters by database row ids, not OTA ids. For example, key row 7 on vehicle row
                // 3 sends only rows with Vehicle = 3, Key = 7 and SyncState NEW.
                finalSynthesisList = new Select()
                        .from(VehicleSynthesis.class)
                        .where("Vehicle = ? AND SyncState = ? AND Key = ?", keyVehicleId, SyncState.NEW, keyId)
                        .execute();
            }
            sdkRequest.setVehicleSynthesisList(LogRequestMapper.toSynthesisDtos(finalSynthesisList));

            // The reply reaches EndKeyApiCallback, which holds this task to read its service and
            // callback.
            BaseCalleBexService.access$1100(service).endKey2(sdkRequest, new EndKeyApiCallback(this));
        }
    }
}
