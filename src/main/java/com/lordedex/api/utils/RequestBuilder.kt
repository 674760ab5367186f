package com.lordedex.api.utils

import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.convertToRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds a callback-style [Request] from a suspending action: the action runs in [coroutineScope], then
 * its result goes to the complete callback, or its failure, as an [Error], to the catch callback.
 */
open class RequestBuilder<T> {
    var coroutineScope: CoroutineScope? = null
    internal var action: (suspend () -> T)? = null
    internal var onError: (Error) -> Unit = {}
    internal var onComplete: (T) -> Unit = {}

    fun build(): Request = (coroutineScope ?: CoroutineScope(Dispatchers.Main)).launch {
        val result = try {
            requireNotNull(action) { "RequestBuilder without an action" }.invoke()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e as? Error ?: Error(e))
            return@launch
        }
        onComplete(result)
    }.convertToRequest()
}

/** A [RequestBuilder] whose action returns nothing. */
class RequestBuilderEmpty : RequestBuilder<Unit>()

fun <T> RequestBuilder<T>.action(action: suspend () -> T) {
    this.action = action
}

fun <T> RequestBuilder<T>.catch(onError: (Error) -> Unit) {
    this.onError = onError
}

fun <T> RequestBuilder<T>.complete(onComplete: (T) -> Unit) {
    this.onComplete = onComplete
}

fun RequestBuilderEmpty.complete(onComplete: () -> Unit) {
    this.onComplete = { onComplete() }
}
