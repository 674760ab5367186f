/*
 * Handles the backend's reply to a cancel-access call. A 2xx reply tracks a deauthorize event and
 * calls onSuccess. An error status or a transport failure tracks a deauthorize error and passes
 * that same BluetoothError to onError.
 */
package hardware.callebex

import analytics.BluetoothEvent
import errors.BluetoothError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

// Ends the device's access once the backend has cancelled it.
internal class CancelAccessDeviceCallback(
    private val onError: (BluetoothError) -> Unit,
    private val provider: CalleBexHardwareProvider,
    private val onSuccess: () -> Unit,
) : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // Retrofit delivers non-2xx replies here rather than to onFailure, so the HTTP code goes
        // into the message. For example, a 404 gives "cancelAccessDevice failed: HTTP 404".
        if (response.isSuccessful) {
            Timber.d("cancelAccessDevice done")
            BluetoothEvent.DeauthorizeDevice().track(provider.eventTracker)
            onSuccess()
        } else {
            val error = BluetoothError(Exception("cancelAccessDevice failed: HTTP ${response.code()}"))
            BluetoothEvent.DeauthorizeDeviceError(error).track(provider.eventTracker)
            onError(error)
        }
    }

    override fun onFailure(call: Call<Void>, throwable: Throwable) {
        val error = BluetoothError(throwable)
        BluetoothEvent.DeauthorizeDeviceError(error).track(provider.eventTracker)
        onError(error)
    }
}
