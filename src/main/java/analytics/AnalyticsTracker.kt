package analytics

import android.view.View
import app.util.AppLogger

/**
 * Click analytics of one view: the event label and data set on it, reported on each tracked click.
 */
class AnalyticsTracker(private val view: View) {

    private var eventLabel: String? = null
    private val eventData = HashMap<String, Any?>()

    fun setEventLabel(label: String?) {
        eventLabel = label
    }

    fun setEventData(data: Map<String, Any?>) {
        eventData.putAll(data)
    }

    fun trackClick() {
        val label = eventLabel ?: view.tag?.toString() ?: return
        AppLogger.logTagged("Analytics", "click $label $eventData")
    }
}
