/*
 * Implements AnalyticsHandler by passing every call, with its arguments unchanged, to the object
 * held in Analytics.instance. Callers depend only on the interface, while all analytics state and
 * sending logic stay behind that shared instance. The class has no fields of its own, so separate
 * instances behave the same, and any required call order is set by Analytics rather than here.
 */
package com.lordedex.api.analytics

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error
import java.io.UnsupportedEncodingException
import retrofit2.Call
import retrofit2.Response

class AnalyticsHandlerImpl : AnalyticsHandler {
  @Throws(UnsupportedEncodingException::class)
  override fun <U> logNetworkError(
    call: Call<U>,
    error: Error,
    token: String?
  ) {
    Analytics.instance.logNetworkError(call, error, token)
  }

  /**
   * This is the same checked-exception declaration as logNetworkError, applied to the success path
   * that logs a Response.
   */
  @Throws(UnsupportedEncodingException::class)
  override fun <U> logNetworkResult(
    call: Call<U>,
    response: Response<U>,
    token: String?
  ) {
    Analytics.instance.logNetworkResult(call, response, token)
  }

  override fun sendAnalytics(
    action: String,
    subcategory: String,
    data: AnalyticsData,
    requestParameters: Map<String, String>?
  ) {
    Analytics.instance.sendAnalytics(action, subcategory, data, requestParameters)
  }

  override fun sendAnalyticsError(action: String, subcategory: String, data: AnalyticsData) {
    Analytics.instance.sendAnalyticsError(action, subcategory, data)
  }

  override fun clearCustomerIdAndPushBufferedEvents() {
    Analytics.instance.clearCustomerIdAndPushBufferedEvents()
  }

  override fun getSessionId(): String? = Analytics.instance.getSessionId()

  /**
   * A null time is passed through as is; how it is handled depends on
   * Analytics.sendInitialAnalytics.
   */
  override fun sendInitialAnalytics(time: Long?) =
      Analytics.instance.sendInitialAnalytics(time)

  override fun sendOutOfRangeErrorAnalytics(
      operationType: String,
      time: Long?, rental: Rental?, distanceAway: Float?) =
      Analytics.instance.sendOutOfRangeErrorAnalytics(operationType, time, rental, distanceAway)

  override fun sendSMSFallbackAnalytics(customer: Customer?, rental: Rental?, distanceAway: Float?) =
      Analytics.instance.sendSMSFallbackAnalytics(customer, rental, distanceAway)

  override fun getDeviceUUID(context: Context): String = Analytics.instance.getDeviceUUID(context)

  /**
   * The device context comes back through the complete callback rather than as a return value, so
   * dependent work has to run inside that callback.
   */
  override fun getDeviceContext(context: Context, complete: (AnalyticsDeviceContext) -> Unit) {
    Analytics.instance.getDeviceContext(context, complete)
  }

  override fun clearSentInitialDataFlag() = Analytics.instance.clearSentInitialDataFlag()

  override fun sendRentalAnalytics(
    latLng: LatLng,
    customer: Customer,
    rental: Rental
  ) = Analytics.instance.sendRentalAnalytics(latLng, customer, rental)

  /**
   * The interface name enableAnalytics maps onto Analytics.enable, and the flag is passed through
   * unchanged.
   */
  override fun enableAnalytics(enable: Boolean) = Analytics.instance.enable(enable)

  override fun sendBLEAnalytics(subcategory: String, data: AnalyticsData) =
      Analytics.instance.sendBLEAnalytics(subcategory, data)
}
