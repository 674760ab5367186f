/*
 * Wraps a no-argument callback so invoking this object runs it.
 */
package mensa

internal class CallbackInvoker(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
