package bluetooth

/** Bluetooth switched on (true) or off (false), for whoever subscribed. */
object BluetoothEvents {
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    @Synchronized
    fun subscribe(listener: (Boolean) -> Unit) {
        listeners += listener
    }

    fun publish(on: Boolean) = synchronized(this) { listeners.toList() }.forEach { it(on) }
}
