/*
 * Declares the analytics operations the SDK calls. These log Retrofit calls with their response or
 * error, send events and errors as an action, a subcategory and a data payload, and report
 * startup, rental, out-of-range, SMS fallback and BLE events. It also exposes a session id, a
 * device UUID read from a Context, a flag for initial data already sent, and a switch that turns
 * analytics on or off.
 */
package com.lordedex.api.analytics

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error
import retrofit2.Call
import retrofit2.Response

/** The SDK's analytics: events, network results and errors, device context. */
interface AnalyticsHandler {
    fun <U> logNetworkError(call: Call<U>, error: Error, token: String?)

    fun <U> logNetworkResult(call: Call<U>, response: Response<U>, token: String?)

    /**
     * Callers may omit requestParameters, in which case it is null.
     */
    fun sendAnalytics(action: String, subcategory: String, data: AnalyticsData, requestParameters: Map<String, String>? = null)

    fun sendAnalyticsError(action: String, subcategory: String, data: AnalyticsData)

    fun clearCustomerIdAndPushBufferedEvents()

    fun getSessionId(): String?

    fun sendInitialAnalytics(time: Long?)

    fun sendOutOfRangeErrorAnalytics(operationType: String, time: Long?, rental: Rental?, distanceAway: Float?)

    fun sendSMSFallbackAnalytics(customer: Customer?, rental: Rental?, distanceAway: Float?)

    fun getDeviceUUID(context: Context): String

    /**
     * The context comes back through the callback rather than as a return value, so it may arrive
     * after this call returns.
     */
    fun getDeviceContext(context: Context, complete: (AnalyticsDeviceContext) -> Unit)

    fun clearSentInitialDataFlag()

    fun sendRentalAnalytics(latLng: LatLng, customer: Customer, rental: Rental)

    fun enableAnalytics(enable: Boolean)

    fun sendBLEAnalytics(subcategory: String, data: AnalyticsData)
}
