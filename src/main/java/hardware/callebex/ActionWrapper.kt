/*
 * Wraps an optional callback as a function; invoking it does nothing when the callback is null.
 */
package hardware.callebex

internal class ActionWrapper(private val callback: (() -> Unit)?) : () -> Unit {

    override fun invoke() {
        callback?.invoke()
    }
}
