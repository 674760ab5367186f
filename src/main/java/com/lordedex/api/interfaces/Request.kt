/*
 * Defines a cancellable handle for in-flight work and adapts a coroutine Job to it, reading done
 * and cancelled from the job's completed and cancelled states.
 */
package com.lordedex.api.interfaces

import kotlinx.coroutines.Job

/** A call in flight that the caller may cancel. */
interface Request {
    fun isDone(): Boolean
    fun cancel(mayInterruptIfRunning: Boolean)
    fun isCancelled(): Boolean
}

fun Job.convertToRequest(): Request {
    val supervisorJobIfThis = this
    return object : Request {
        override fun isDone(): Boolean {
            return supervisorJobIfThis.isCompleted
        }

        override fun cancel(mayInterruptIfRunning: Boolean) {
            // With a false flag the job keeps running; only true cancels it.
            if (mayInterruptIfRunning)
                supervisorJobIfThis.cancel()
        }

        override fun isCancelled(): Boolean {
            return supervisorJobIfThis.isCancelled
        }

    }
}
