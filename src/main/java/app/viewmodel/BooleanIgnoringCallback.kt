/*
 * Shared no-op callback that accepts a Boolean and does nothing with it.
 */
package app.viewmodel

internal object BooleanIgnoringCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
