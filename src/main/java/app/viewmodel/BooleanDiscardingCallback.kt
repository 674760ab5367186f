/*
 * A no-op (Boolean) -> Unit callback for callers that ignore the result.
 */
package app.viewmodel

internal object BooleanDiscardingCallback : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {}
}
