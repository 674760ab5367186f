package network

/**
 * Keeps the registered network state observers and notifies them
 * when the cached connectivity state changes.
 */

object NetworkStateNotifier {
    private val observers: HashSet<NetworkStateObserver> = hashSetOf()

    /**
     * publish new network state
     */
    fun publishState(connected: Boolean) {
        if (ConnectivityHelper.cachedConnected == null || ConnectivityHelper.cachedConnected != connected) {
            ConnectivityHelper.cachedConnected = connected
            for (observer in observers) {
                observer.dispatch(connected)
            }
        }
    }

    /**
     * register an observer
     * @param update callback of when the observer has been notified of an update
     */
    fun register(update: (Boolean) -> Unit): NetworkStateObserver {
        return NetworkStateObserver(
            update
        ).also { observers.add(it) }
    }

    /**
     * unregister an observer so it no longer receives updates
     * @param observer the observer returned by [register]
     */
    fun unregister(observer: NetworkStateObserver) {
        observers.remove(observer)
    }

}
