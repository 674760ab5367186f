/*
 * Subscribes to notifications on one characteristic. execute turns on local notification delivery
 * for the characteristic, then writes the enable value to its descriptor so the remote device
 * starts sending updates. The service, characteristic and descriptor UUIDs are fixed at
 * construction.
 */
package ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.UUID;

/**
 * enable notification
 * 
 */
public final class EnableNotificationOperation extends GattOperation
{
	private final UUID serviceUuid;
	private final UUID	characteristicUuid;
	private final UUID	descriptorUuid;


	public EnableNotificationOperation(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid,
			UUID descriptorUuid)
	{
		super(device);
		this.serviceUuid = serviceUuid;
		this.characteristicUuid = characteristicUuid;
		this.descriptorUuid = descriptorUuid;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public final void execute(BluetoothGatt gatt)
	{
		// A null gatt or an undiscovered service stops the operation here; only an error is logged
		// and no descriptor is written.
		if (gatt != null && gatt.getService(serviceUuid) != null)
		{
	        BluetoothGattCharacteristic ch = gatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
	        gatt.setCharacteristicNotification(ch, true);
	        BluetoothGattDescriptor desc = ch.getDescriptor(descriptorUuid);
	        // Both steps are needed: setCharacteristicNotification only affects delivery on this
	        // side, while the descriptor write tells the peer to send.
	        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	        gatt.writeDescriptor(desc);
		}
		else
		    OtaLogger.log(Log.ERROR, "GattSetNotificationOperation", "Cannot subscribe to notification now!");
	}
}
