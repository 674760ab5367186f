/*
 * Reads one characteristic. execute asks the device for the value, and the read result is later
 * handed to onCharacteristicRead, which forwards the bytes to the callback given at construction.
 * The callback fires only if the caller routes the GATT read result back to this object.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.UUID;

/**
 * read characteristic
 * 
 */ 
public final class ReadCharacteristicOperation extends GattOperation
{
	private final ble.queue.BytesCallback	callback;
	private final UUID		serviceUuid;
	private final UUID		characteristicUuid;


	public ReadCharacteristicOperation(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid,
			ble.queue.BytesCallback callback)
	{
		super(device);

		this.serviceUuid = serviceUuid;
		this.characteristicUuid = characteristicUuid;
		this.callback = callback;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void execute(BluetoothGatt gatt)
	{
		OtaLogger.log(Log.DEBUG, "GattCharacteristicReadOperation", "reading from "
				+ (characteristicUuid == null ? "NULL" : characteristicUuid.toString()));

		// With no gatt or no discovered service, only an error is logged, and the callback is
		// never invoked.
		if (gatt != null && gatt.getService(serviceUuid) != null)
			gatt.readCharacteristic(gatt.getService(serviceUuid).getCharacteristic(characteristicUuid));
		else
			OtaLogger.log(Log.ERROR, "GattCharacteristicReadOperation", "Cannot read characteristic now!");
	}


	/**
	 * Passes the characteristic's current value to the callback; callback must be non-null, since
	 * it is called without a check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public final void onCharacteristicRead(BluetoothGattCharacteristic characteristic)
	{
		callback.onBytes(characteristic.getValue());
	}
}
