package com.lordedex.api.impl.utils.async

import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.internal.networking.AsyncRequest

/**
 * Implements CreateAsyncRequestFactory by delegating to the top-level helpers: requests come from
 * createAsyncRequestImpl with a result-taking completion, and main-thread work goes to
 * runOnUiThread, which queues it on the main looper instead of running it inline.
 */
internal class CreateAsyncRequestFactoryImpl: CreateAsyncRequestFactory {
    /*
     * Convenience wrapper around AsyncRequestImpl constructor.
     */
    override fun <T : Any> createAsyncRequest(`catch`: (Error) -> Unit,
                                              complete: (T) -> Unit,
                                              body: () -> T): AsyncRequest<T> {
        return createAsyncRequestImpl(`catch`, complete, body)
    }

    override fun runOnMainThread(closure: () -> Unit) {
        runOnUiThread(closure)
    }
}
