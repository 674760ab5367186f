/*
 * Function object that forwards each invocation to the wrapped callback.
 */
package mensa

internal class NestedCallbackInvoker(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
