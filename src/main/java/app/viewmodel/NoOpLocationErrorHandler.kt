package app.viewmodel

import com.lordedex.api.interfaces.Error

/**
 * Error callback that ignores every error passed to it.
 */
object NoOpLocationErrorHandler : (Error) -> Unit {
    override fun invoke(e: Error) {
    }
}
