/*
 * Exposes geofence registration as observable state. registerGeofence starts the controller with a
 * callback that posts Failure with the error text, or Ready when allowed. A denial posts nothing,
 * so observers keep whatever state they last saw. unregisterGeofence stops the same controller.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.GeoFenceRegistration
import com.lordedex.api.interfaces.Lordedex

class GeofenceViewModel (
    application: Application, private val lordedex: Lordedex, private val geofenceRegistrationController : GeoFenceRegistration
): BaseViewModel(application) {

    sealed class GeofenceState {
        class Failure(val error: String): GeofenceState()
        object Ready: GeofenceState()
    }

    private val state = MutableLiveData<GeofenceState>()

    fun getState(): LiveData<GeofenceState> = state

    fun registerGeofence(){
        geofenceRegistrationController.start(object : GeoFenceRegistration.RegistrationCallback {
            override fun onError(error: String) {
                // postValue lets the callback arrive off the main thread, and observers receive
                // the value on the main thread.
                state.postValue(GeofenceState.Failure(error))
            }

            override fun onAllowed() {
                state.postValue(GeofenceState.Ready)
            }

            override fun onDenied() {
                /*do Nothing Left to user*/
            }
        })
    }
    fun getOutsideGeofenceUrl() : String{
        // The !! throws if settings is still null when this is called.
        return lordedex.settings!!.outsideOfGeofenceRegistrationUrl
    }
    fun unregisterGeofence(){
        geofenceRegistrationController.stop()
    }

}
