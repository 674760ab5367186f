/*
 * Wraps an AsyncRequest as an ExceptionLogger whose cancel calls the request's cancel(true).
 */
package app.async

import com.lordedex.api.interfaces.internal.networking.AsyncRequest

class AsyncRequestCancelToken(private val asyncRequest: AsyncRequest<*>):
    ExceptionLogger {
    override fun cancel() {
        asyncRequest.cancel(true)
    }
}
