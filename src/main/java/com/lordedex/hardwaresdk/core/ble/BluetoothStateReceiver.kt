/*
 * Singleton broadcast receiver that tracks the Bluetooth adapter's on/off state and forwards each
 * settled change to AnalyticsReporter. No updates arrive until register has been called with a
 * context. The starting value comes from BleFlags when the object initialises, and transitional
 * states are only logged.
 */
package com.lordedex.hardwaresdk.core.ble

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import analytics.AnalyticsReporter
import analytics.BleFlags
import timber.log.Timber

internal object BluetoothStateReceiver : BroadcastReceiver() {

    /**
     * Read once when the object is first accessed; after that, only STATE_ON and STATE_OFF change
     * it.
     */
    private var bluetoothOn: Boolean = BleFlags.isEnabled()

    fun register(context: Context) {
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        context.registerReceiver(this, intentFilter)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is dropped without any effect.
        intent ?: return
        when (intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The Int.MIN_VALUE default means that an intent with no state extra matches no
                // branch and is ignored.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                    BluetoothAdapter.STATE_ON -> {
                        Timber.d("BluetoothAdapter.STATE_ON")
                        bluetoothOn = true
                        AnalyticsReporter.setBluetoothOn(bluetoothOn)
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> {
                        Timber.d("BluetoothAdapter.STATE_TURNING_ON")
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        Timber.d("BluetoothAdapter.STATE_OFF")
                        bluetoothOn = false
                        AnalyticsReporter.setBluetoothOn(bluetoothOn)
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        Timber.d("BluetoothAdapter.STATE_TURNING_OFF")
                    }
                }
            }
        }
    }
}
