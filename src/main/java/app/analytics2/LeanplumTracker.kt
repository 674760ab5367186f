/*
 * Connects app analytics to the Leanplum SDK. Construction configures the SDK in production or
 * development mode, based on a boolean resource, then starts it and pushes the device location.
 * After that, identify sets the user id and a map of customer attributes, and trackEvent forwards
 * events. setBlocked sends an asynchronous HTTP request to Leanplum's API. Equality depends only
 * on the constant type, so a set keeps at most one instance.
 */
package app.analytics2

import android.app.Application
import android.location.Location
import com.gigcarshare.R
import com.leanplum.Leanplum
import com.leanplum.LeanplumActivityHelper
import com.leanplum.LeanplumLocationAccuracyType
import com.leanplum.annotations.Parser
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.LocationUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.HashMap

class LeanplumTracker(
  private val application: Application,
  private val leanplumAppId: String,
  private val leanplumDevKey: String,
  private val leanplumProdKey: String
) :
  EventTrackerInterface {
  /**
   * Builds a GET URL carrying action, app id, the environment's client key, API version and user
   * id as encoded query parameters. It enqueues the request on a new OkHttpClient, so the call
   * runs off the caller's thread.
   */
  private fun sendBlockRequest(block: Boolean, userId: String) {
    val action: String
    val clientKey: String

    // Leanplum.getContext() returns the application set in init. It reads the same resource init
    // uses, so the client key matches the mode the SDK was started in.
    if (Leanplum.getContext().resources.getBoolean(R.bool.IS_ANALYTICS_PRODUCTION_ENVIRONMENT)) {
      action = if (block) "block" else "unblock"
      clientKey = leanplumProdKey
    } else {
      action = if (block) "block" else "unblock"
      clientKey = leanplumDevKey
    }

    val urlBuilder = "https://www.leanplum.com/api".toHttpUrl().newBuilder()
    urlBuilder.addQueryParameter("action", action)
    urlBuilder.addQueryParameter("appId", leanplumAppId)
    urlBuilder.addQueryParameter("clientKey", clientKey)
    urlBuilder.addQueryParameter("apiVersion", "1.0.6")
    urlBuilder.addQueryParameter("userId", userId)
    val url = urlBuilder.build().toString()

    val request: Request = Request.Builder()
      .url(url)
      .build()
    val call: Call = OkHttpClient().newCall(request)
    call.enqueue(ApiCallback())
  }

  class ApiCallback internal constructor() : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
    }
  }

  /**
   * A null customer sends nothing. Otherwise the customer id, as a string, becomes the userId of
   * the request.
   */
  override fun setBlocked(blocked: Boolean, customer: Customer?) {
    if (customer != null) {
      sendBlockRequest(!blocked, customer.id.toString())
    }
  }

  /**
   * A null customer is ignored. Attribute keys come from string resources, and nullable text
   * fields become empty strings. Coordinates are read from LocationUtil at call time.
   */
  override fun identify(customer: Customer?) {
    if (customer != null) {
      val location = LocationUtil.latLng

      val attrs: MutableMap<String, Any> = HashMap()
      attrs[application.getString(R.string.attr_user_id)] = customer.id
      attrs[application.getString(R.string.attr_first_name)] =
        customer.firstName ?: ""
      attrs[application.getString(R.string.attr_last_name)] =
        customer.lastName ?: ""
      attrs[application.getString(R.string.attr_mailing_address)] =
        customer.mailingAddressDisplay ?: ""
      attrs[application.getString(R.string.attr_has_valid_cc)] =
        customer.hasValidCreditCard().toString()
      attrs[application.getString(R.string.attr_latitude)] = location.latitude
      attrs[application.getString(R.string.attr_longitude)] = location.longitude

      attrs[application.getString(R.string.lp_attr_name)] =
        customer.fullName ?: ""
      attrs[application.getString(R.string.lp_attr_email)] =
        customer.email ?: ""
      attrs[application.getString(R.string.lp_attr_phone)] =
        customer.phoneNumber ?: ""
      attrs[application.getString(R.string.lp_attr_identity)] = customer.id
      attrs[application.getString(R.string.attr_is_blocked)] = customer.isBlocked
      attrs[application.getString(R.string.attr_sign_up_date)] =
        DateUtil.formatToDateString(customer.dateJoined)
      // Milestone flags compare paid drives with integer resources. For example, if the resource
      // held 2, a customer with 2 paid drives gets true and one with 1 gets false.
      attrs[application.getString(R.string.attr_1st_trip_completed)] =
        customer.numOfPaidDrives >= application.resources.getInteger(R.integer.analytics_1st_drive)
      attrs[application.getString(R.string.attr_2nd_trip_completed)] =
        customer.numOfPaidDrives >= application.resources.getInteger(R.integer.analytics_2nd_drive)
      // A null, empty or blank membership number marks the customer as a non-member. Otherwise the
      // member flag is true and the number itself is stored as well.
      if (customer.membershipNumber.isNullOrEmpty() || customer.membershipNumber.isNullOrBlank()) {
        attrs[application.getString(R.string.attr_is_aaa_member)] = false
      } else {
        attrs[application.getString(R.string.attr_is_aaa_member)] = true
        customer.membershipNumber?.let {
          attrs[application.getString(R.string.attr_aaa_member_num)] = it
        }
      }
      // The user id is set before the attribute map is sent, and the location is refreshed last.
      Leanplum.setUserId(customer.id.toString())
      Leanplum.setUserAttributes(attrs)

      updateDeviceLocation()
    }
  }

  /**
   * Copies the current LocationUtil coordinates into a Location and reports it with GPS accuracy.
   * This is how the location gets to Leanplum, because init turns off the SDK's own location
   * collection.
   */
  private fun updateDeviceLocation() {
    val latLng = LocationUtil.latLng
    val location = Location("")
    location.latitude = latLng.latitude
    location.longitude = latLng.longitude
    Leanplum.setDeviceLocation(location, LeanplumLocationAccuracyType.GPS)
  }

  /**
   * Always LEANPLUM, which is what equals and hashCode rely on.
   */
  override val type: EventTrackerInterface.AnalyticsType?
    get() = EventTrackerInterface.AnalyticsType.LEANPLUM

  /**
   * Sets the context, parses variables and enables lifecycle callbacks before the mode keys are
   * chosen and start is called. The device location is then pushed straight away.
   */
  init {
    Leanplum.setApplicationContext(application)
    Parser.parseVariables(application)
    LeanplumActivityHelper.enableLifecycleCallbacks(application)

    if (application.resources.getBoolean(R.bool.IS_ANALYTICS_PRODUCTION_ENVIRONMENT)) {
      Leanplum.setAppIdForProductionMode(leanplumAppId, leanplumProdKey)
    } else {
      Leanplum.setAppIdForDevelopmentMode(leanplumAppId, leanplumDevKey)
    }

    Leanplum.disableLocationCollection()
    Leanplum.start(application)

    updateDeviceLocation()
  }

  override fun trackEvent(eventName: String, properties: MutableMap<String, String>) {
    Leanplum.track(eventName, properties)
  }

  /**
   * Requires the same class and the same type. Because type is constant, every two LeanplumTracker
   * instances are equal, which matches the type-based hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (LeanplumTracker::class.java != other?.javaClass) {
      return false
    }
    return this.type == (other as EventTrackerInterface).type
  }

  override fun hashCode(): Int {
    return type.hashCode()
  }
}
