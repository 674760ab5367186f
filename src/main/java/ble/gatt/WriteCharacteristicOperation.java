/*
 * Writes a fixed byte array to one characteristic. execute looks up the service and
 * characteristic, sets the value and issues the write. onComplete later tells the callback that
 * the write finished. The array is stored as passed, so changes to it before execute are what get
 * written.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.UUID;

/**
 * write characteristic
 * 
 */
public final class WriteCharacteristicOperation extends GattOperation
{
	private final ble.queue.WriteCallback callback;
	private final UUID		serviceUuid;
	private final UUID		characteristicUuid;
	private final byte[]	value;


	public WriteCharacteristicOperation(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value,
			ble.queue.WriteCallback callback)
	{
		super(device);

		this.callback = callback;
		this.serviceUuid = serviceUuid;
		this.characteristicUuid = characteristicUuid;
		this.value = value;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void execute(BluetoothGatt gatt)
	{
		OtaLogger.log(Log.DEBUG, "GattCharacteristicWriteOperation", "writing to "
				+ (characteristicUuid == null ? "NULL" : characteristicUuid.toString()));

		BluetoothGattService service = gatt.getService(serviceUuid);
		// A missing service, for example before discovery, ends the operation after a debug log,
		// so no write is issued.
		if (service == null)
		{
			OtaLogger.log(Log.DEBUG, "GattCharacteristicWriteOperation", "service not available "
					+ (serviceUuid == null ? "NULL" : serviceUuid.toString()));
			return;
		}
		BluetoothGattCharacteristic ch = service.getCharacteristic(characteristicUuid);
		// The value goes onto the characteristic first because writeCharacteristic sends whatever
		// value the characteristic currently holds.
		ch.setValue(value);
		gatt.writeCharacteristic(ch);
	}


	/**
	 * callback must be non-null; it is called without a check.
	 */
	public final void onComplete()
	{
		callback.onWritten();
	}
}
