package mensa

/**
 * Shared no-argument function object whose invocation does nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
