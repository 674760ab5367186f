/*
 * Reads the signal strength of the connected device: execute issues readRemoteRssi, and the value
 * later delivered to onRssi goes to the optional callback.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import callbacks.RssiCallback;

/**
 * read remote rssi value
 * 
 */
public final class RssiReadOperation extends GattOperation
{
	private final RssiCallback callback;


	public RssiReadOperation(BluetoothDevice device, RssiCallback callback)
	{
		super(device);

		this.callback = callback;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public final void execute(BluetoothGatt gatt)
	{
		OtaLogger.log(Log.DEBUG, "GattReadRemoteRssiOperation", "Reading RSSI");
		gatt.readRemoteRssi();
	}


	/**
	 * A null callback makes this a no-op, so the operation can be created without one.
	 */
	public final void onRssi(int rssi)
	{
		if (callback == null)
			return;

		callback.onRssiRead(rssi);
	}
}
