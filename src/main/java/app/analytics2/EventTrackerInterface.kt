package app.analytics2

import com.lordedex.api.impl.responses.Customer

/**
 * A third-party analytics service that [AnalyticsManager] forwards events and the customer to.
 */
interface EventTrackerInterface {

    enum class AnalyticsType {
        LEANPLUM
    }

    val type: AnalyticsType?

    fun trackEvent(eventName: String, properties: MutableMap<String, String>)

    fun identify(customer: Customer?)

    fun setBlocked(blocked: Boolean, customer: Customer?)
}
