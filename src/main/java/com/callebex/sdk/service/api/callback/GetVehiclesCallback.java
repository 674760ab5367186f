package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.service.object.response.OtaVehicle;

import java.util.List;

/**
 * Both success methods default to empty bodies, so a subclass overrides only the one it uses.
 * onApiError stays abstract and must be implemented.
 */
public abstract class GetVehiclesCallback implements ApiErrorCallback {
    public void onGetVehicles(List<OtaVehicle> vehicles) {
    }

    public void onGetFreeVehicles(List<OtaVehicle> vehicles, List<Long> vehicleIds) {
    }
}
