package ble.callback;

import android.os.AsyncTask;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.RtcTime;

import java.util.UUID;

import app.convert.HexUtils;
import ble.uuid.GattUuids;

final class CharacteristicReader
        extends AsyncTask<CharacteristicValue, Integer, CharacteristicValue> {

    private BleManager manager;

    CharacteristicReader(BleManager parent) {
        this.manager = parent;
    }

    @Override
    protected final synchronized CharacteristicValue doInBackground(
            CharacteristicValue... pValue) {
        CharacteristicValue value = pValue[0];
        if (value != null && value.getCharacteristic() != null && value.getValue() != null) {
            // The characteristic is not null and contains a valid data
            return value;
        } else {
            // The characteristic is invalid
            OtaLogger.log(Log.ERROR, "BleManager", "returned characteristic is null !!");
            return null;
        }
    }

    @Override
    protected final void onPostExecute(CharacteristicValue data) {

        // Check args
        if (data == null) {
            return;
        }

        OtaLogger.log(Log.INFO, "BleManager", "Characteristic changed : "
                + HexUtils.bytesToHex(data.getValue()));

        // Get basic values from the characteristic
        final UUID characteristic = data.getCharacteristic();

        // Check if it's an event characteristic
        if (characteristic.toString().equalsIgnoreCase(GattUuids.eventUuid.toString())) {
            // This is an event
            EventValue eventValue = new EventValue(data.getValue());

            if (manager.pendingAction != null) {
                // SEND an intermediate event
                manager.actionListener.handleEvent(eventValue);
            } else {
                // Not in an action, notify the listener with the new state
                manager.stateListener.onActionPerformed(eventValue);
            }

        } else if (characteristic.toString().equalsIgnoreCase(GattUuids.rtcUuid.toString())) {
            // This is an RTC
            RtcTime rtc = new RtcTime(data.getValue());

            // Check if it's a new challenge
            if (rtc.getAction() == RtcTime.Action.NEW_CHALLENGE
                    && (!rtc.isTimeSet() || manager.shouldIGetRTCUpdated())) {
                // This is a challenge
                manager.timeListener.onRtcTimeRevoked(rtc);
            } else {
                // No challenge to answer
                manager.timeListener.onRtcConfigured();
            }
        }
    }
}
