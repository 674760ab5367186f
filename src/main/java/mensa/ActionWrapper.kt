/*
 * Function object whose every invocation just runs the stored onDone callback.
 */
package mensa

internal class ActionWrapper(
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDone()
    }
}
