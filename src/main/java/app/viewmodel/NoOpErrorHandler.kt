/*
 * An error callback that ignores every Error passed to it.
 */
package app.viewmodel

import com.lordedex.api.interfaces.Error

object NoOpErrorHandler : (Error) -> Unit {
    override fun invoke(error: Error) {}
}
