/*
 * Gets each change of BleManager's state, new state first and then the previous one, on the main
 * thread, and events the unit reports.
 */
package ble.listener;

import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

public interface StateListener {
    void onBluetoothStateChanged(BluetoothState state, BluetoothState previousState);

    void onActionPerformed(EventValue event);
}
