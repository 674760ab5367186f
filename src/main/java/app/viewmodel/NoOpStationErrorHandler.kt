package app.viewmodel

import com.lordedex.api.interfaces.Error

/**
 * Error callback that ignores every error passed to it.
 */
object NoOpStationErrorHandler : (Error) -> Unit {
    override fun invoke(e: Error) {}
}
