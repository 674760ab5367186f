/*
 * Loads geofence definitions from the API and connects geofence notifications from the carsharing
 * service to callers, leaving listener and observer bookkeeping to GeofenceHelper. All
 * collaborators are injected, so this class only routes calls between them.
 * observeGeofenceNotifications starts the service listener only when geofenceServices is present,
 * but it registers and returns an observer in either case.
 */
package com.lordedex.api.impl.networking.repository

import android.content.Context
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceApiService
import com.lordedex.api.impl.responses.AppNotificationInfo
import com.lordedex.api.impl.responses.Geofence
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.geofence.GeofenceHelper
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request

internal class GeofencesRepository(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls,
    private val carsharingServiceApiService: CarsharingServiceApiService,
    private val geofenceHelper: GeofenceHelper
) {

    fun clearGeofences() {
        geofenceHelper.clear()
    }

    fun getGeofences(onError: (Error) -> Unit, complete: (List<Geofence>) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(onError, complete) {
            // The blocking call runs inside the async request, and the parsed list reaches
            // complete.
            networkExecutorHelper.executeCall(retrofitCalls.getGeofences())
        }
    }

    fun observeGeofenceNotifications(
        lordedexImpl: LordedexImpl,
        context: Context,
        onError: (Error) -> Unit,
        appNotificationInfo: (AppNotificationInfo) -> Unit

    ): Observable {
        val geofenceServices = carsharingServiceApiService.geofenceServices

        // When geofenceServices is null, no listener is started, yet the observer below is still
        // added and returned.
        geofenceServices?.let {
            geofenceHelper.startGeofenceServiceListener(context, it, lordedexImpl, onError)
        }

        return geofenceHelper.addObservable(onError, appNotificationInfo)
    }

}
