package connectivity

/** The network came (true) or went (false), for whoever subscribed. */
object ConnectivityEvents {
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    @Synchronized
    fun subscribe(listener: (Boolean) -> Unit) {
        listeners += listener
    }

    fun publish(connected: Boolean) = synchronized(this) { listeners.toList() }.forEach { it(connected) }
}
