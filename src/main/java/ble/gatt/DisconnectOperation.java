/*
 * Wraps a disconnect request for one device as a GattOperation, so it runs the same way as the
 * read, write and notification operations.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

/**
 * Disconnect from a connected device.
 * 
 */
public final class DisconnectOperation extends GattOperation
{
	public DisconnectOperation(BluetoothDevice device)
	{
		super(device);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public final void execute(BluetoothGatt gatt)
	{
		// Only requests the disconnect; the outcome arrives later through the BluetoothGatt
		// callback, not from this call.
		gatt.disconnect();
	}
}
