package com.callebex.sdk.service.api.callback;

/**
 * Adds a success method with no arguments to the inherited onApiError failure method.
 */
public interface SyncVehicleDataCallback extends ApiErrorCallback {
  void onVehicleDataSync ();
}
