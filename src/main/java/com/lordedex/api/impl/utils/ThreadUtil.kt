/*
 * Builds AsyncRequestImpl instances from error, completion and body callbacks, and posts closures
 * to the main thread.
 */
package com.lordedex.api.impl.utils

import android.os.Handler
import android.os.Looper

import com.lordedex.api.impl.networking.AsyncRequestImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.internal.networking.AsyncRequest

/*
 * Wraps the AsyncRequestImpl constructor for the given callbacks.
 */
internal fun <T : Any> createAsyncRequestImpl(`catch`: (Error) -> Unit,
                                              complete: (T) -> Unit,
                                              body: () -> T): AsyncRequest<T> {
    return AsyncRequestImpl(`catch`, complete, body)
}

/**
 * Same as the overload above, but the completion takes no argument.
 */
internal fun <T : Any> createAsyncRequestImpl(`catch`: (Error) -> Unit,
                                              complete: () -> Unit,
                                              body: () -> T): AsyncRequest<T> {
    return AsyncRequestImpl(`catch`, complete, body)
}

internal fun runOnUiThread(closure: () -> Unit) {
    // A new Handler on the main looper is made on each call, and post only queues the closure, so
    // it runs later even when the caller is already on the main thread.
    Handler(Looper.getMainLooper()).post(closure::invoke)
}
