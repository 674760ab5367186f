package network

/**
 * Observer that forwards network state updates to a callback.
 */

class NetworkStateObserver(private val update: (Boolean) -> Unit) {
    /**
     * Passes the given network state to the callback.
     */
    fun dispatch(state: Boolean) {
        update.invoke(state)
    }
}
