/*
 * Listens for adapter state-change broadcasts, keeps a flag saying whether Bluetooth is on, and
 * pushes that flag to every registered BluetoothObservable. Callers register through
 * addObservable, which builds an observable from this receiver and the given callbacks, and
 * unregister with removeObservable. The flag starts from BluetoothManager's state when the
 * receiver is built and changes only on STATE_ON and STATE_OFF. The transitional states only log,
 * yet observers are still notified with the unchanged value. The companion creates one instance
 * lazily, and setInstance can replace it.
 */
package com.lordedex.api.ble.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lordedex.api.ble.BluetoothObservable
import com.lordedex.api.ble.bluetooth.BluetoothManager
import com.lordedex.api.interfaces.Error

import timber.log.Timber

/**
 * This receiver handles changes in device bluetooth state
 */

class BluetoothStateReceiver(bluetoothManager: BluetoothManager) : BroadcastReceiver() {
    private var isBluetoothEnabled: Boolean = bluetoothManager.isBluetoothEnabled
    /**
     * A HashSet, so registering the same observable twice keeps one entry and it is notified once
     * per broadcast.
     */
    private val bluetoothObserver = HashSet<BluetoothObservable>()

    fun addObservable(
        `catch`: (Error) -> Unit,
        update: (Boolean) -> Unit
    ): BluetoothObservable {
        val observable = BluetoothObservable(this, `catch`, update)
        bluetoothObserver.add(observable)
        return observable
    }

    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        if (intent.action == "android.bluetooth.adapter.action.STATE_CHANGED") {
            // A missing extra yields BluetoothAdapter.ERROR, which matches no branch, so observers
            // receive the last known flag.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            when (state) {
                BluetoothAdapter.STATE_OFF -> {
                    Timber.d("BluetoothAdapter.STATE_OFF")
                    isBluetoothEnabled = false
                }

                BluetoothAdapter.STATE_TURNING_OFF -> {
                    Timber.d("BluetoothAdapter.STATE_TURNING_OFF")
                }

                BluetoothAdapter.STATE_ON -> {
                    Timber.d("BluetoothAdapter.STATE_ON")
                    isBluetoothEnabled = true
                }

                BluetoothAdapter.STATE_TURNING_ON -> {
                    Timber.d("BluetoothAdapter.STATE_TURNING_ON")
                }
            }
            bluetoothObserver.forEach {
                it.onStatusChange(isBluetoothEnabled)
            }
        }
    }

    fun removeObservable(observable: BluetoothObservable) {
        bluetoothObserver.remove(observable)
    }

    companion object {
        private var bluetoothStateReceiver: BluetoothStateReceiver? = null

        /**
         * Synchronized so that concurrent first calls share a single receiver built from the
         * BluetoothManager object.
         */
        @Synchronized
        fun getInstance(): BluetoothStateReceiver {
            return bluetoothStateReceiver ?: BluetoothStateReceiver(BluetoothManager).also {
                bluetoothStateReceiver = it
            }
        }

        internal fun setInstance(bluetoothStateReceiver: BluetoothStateReceiver) {
            this.bluetoothStateReceiver = bluetoothStateReceiver
        }
    }
}
