package tracking

/** The properties of one analytics event, in the order they were put. */
class AnalyticsData {
    private val data = linkedMapOf<String, Any>()

    fun put(key: String, value: Any) {
        data[key] = value
    }

    fun build(): Map<String, Any> = data
}
