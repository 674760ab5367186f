package com.lordedex.api.domain

import com.lordedex.api.interfaces.Request

// TODO: Consider making it a coroutine
/**
 * [CompositeRequest] groups several [Request]s so that they can be cancelled together
 */
public class CompositeRequest {
    private val requests = mutableListOf<Request>()

    /**
     * Push an existing [Request]
     */
    fun add(request: Request) {
        requests.add(request)
    }

    /**
     * Cancel all remaining requests in this [CompositeRequest] and clear it
     * @param mayInterruptIfRunning A hint indicating whether the request is being executed may be interrupted.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        requests.forEach { request ->
            if (!request.isCancelled() && !request.isDone()) {
                request.cancel(mayInterruptIfRunning)
            }
        }
        requests.clear()
    }

    fun size(): Int {
        return requests.size
    }
}
