package app.async

import app.async.AsyncResult.Failure
import app.async.AsyncResult.Success

abstract class BaseAsyncExecutor : AsyncExecutor {/**
 * Wraps the given task so that its result, or the error it throws, is returned as an [AsyncResult].
 */
    private fun <T> wrapTask(task: () -> T): () -> AsyncResult<T> = {
        try {
            Success(task.invoke())
        } catch (e: Throwable) {
            Failure<T>(e)
        }
    }

    override fun <T> execute(
        backgroundTask: () -> T,
        uiThreadCallback: (AsyncResult<T>) -> Unit
    ) = createRequest(wrapTask(backgroundTask), uiThreadCallback)

    protected abstract fun <T> createRequest(
        backgroundTask: () -> AsyncResult<T>,
        uiThreadCallback: (AsyncResult<T>) -> Unit
    ): ExceptionLogger
}
