/*
 * Error callback that ignores every error passed to it.
 */
package app.viewmodel

import com.lordedex.api.interfaces.Error

object NoOpCarsharingErrorHandler : (Error) -> Unit {
    override fun invoke(e: Error) {}
}
