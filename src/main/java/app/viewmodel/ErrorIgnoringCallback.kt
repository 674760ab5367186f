/*
 * Shared no-op handler that takes an Error and discards it.
 */
package app.viewmodel

import com.lordedex.api.interfaces.Error

internal object ErrorIgnoringCallback : (Error) -> Unit {
    override fun invoke(it: Error) {}
}
