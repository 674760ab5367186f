/*
 * Base type for GATT operations: each subclass keeps the target device given to its constructor
 * and implements execute against an open BluetoothGatt.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import callbacks.OperationListener;

public abstract class GattOperation
{
	private BluetoothDevice	device;

	public GattOperation(BluetoothDevice device)
	{
		this.device = device;
	}

	public final BluetoothDevice getDevice()
	{
		return device;
	}

	/**
	 * Subclasses start one GATT request here; its result arrives later through subclass handlers
	 * such as onCharacteristicRead or onRssi.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public abstract void execute(BluetoothGatt gatt);

	public final void setListener(OperationListener listener)
	{
	}

}
