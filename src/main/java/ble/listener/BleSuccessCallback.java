/*
 * Receives the outcome of a clock operation on the unit: configured, revoked with its RtcTime, or
 * a BleError.
 */
package ble.listener;

import com.callebex.sdk.csm.RtcTime;
import com.callebex.sdk.service.ble.enumerator.BleError;

public interface BleSuccessCallback {
    void onRtcConfigured();

    void onRtcTimeRevoked(RtcTime rtc);

    void onSdkBleError(BleError error);
}
