/*
 * A no-op (Error) -> Unit callback for callers that ignore failures.
 */
package app.viewmodel

import com.lordedex.api.interfaces.Error

internal object ErrorDiscardingCallback : (Error) -> Unit {
    override fun invoke(it: Error) {}
}
