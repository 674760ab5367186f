/*
 * Builds background requests through createAsyncRequestImpl and wraps each one in a cancel token.
 */
package app.async

import app.async.AsyncResult.Failure
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.interfaces.Error

class ThreadUtilAsyncExecutor(): BaseAsyncExecutor() {

    /**
     * Both outcomes reach the same uiThreadCallback. A library Error becomes a Failure holding its
     * throwable, and the task's own result passes through unchanged, so the task may also return a
     * Failure itself.
     */
    override fun <T> createRequest(
        backgroundTask: () -> AsyncResult<T>,
        uiThreadCallback: (AsyncResult<T>) -> Unit
    ): ExceptionLogger =
        AsyncRequestCancelToken(
            createAsyncRequestImpl<AsyncResult<T>>(
                { error: Error ->
                    uiThreadCallback.invoke(
                        Failure(
                            error.throwable
                        )
                    )
                },
                { result: AsyncResult<T> ->
                    uiThreadCallback.invoke(result)
                },
                backgroundTask
            )
        )
}
