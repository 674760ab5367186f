package com.lordedex.api.impl.networking

import android.os.AsyncTask
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.internal.networking.AsyncRequest
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * @param catch            The closure to call on an error
 * @param complete         The closure to call on completion (success)
 * @param body             A closure representing work to be done on a different thread
 */
internal class AsyncRequestImpl<T>(catch: (Error) -> Unit, complete: (T) -> Unit, body: () -> T) : AsyncRequest<T> {
    companion object {
        // Governor to limit the resource usage
        private var workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()
        private val singleThreadThreadPoolExecutor = ThreadPoolExecutor(5, 5, 1, TimeUnit.HOURS, workQueue)
        private val executor: ThreadPoolExecutor = singleThreadThreadPoolExecutor
    }

    // Internal model to hold the return result
    private interface ResponseObject<T>

    // Internal model to hold the return result
    private class ResponseObjectForError<T>(val throwable: Throwable) : ResponseObject<T>

    // Internal model to hold the return result
    private class ResponseObjectForCompletion<T>(val model: T) : ResponseObject<T>

    // Asynchronous worker task which processes the request on a background thread
    private class BackgroundWorkerAsyncTask<T>(private val onError: (Error) -> Unit,
											   private val complete: (T) -> Unit,
											   private val bodyFun: () -> T)
        : AsyncTask<Void, Void, ResponseObject<T>>() {
        override fun doInBackground(vararg params: Void?): ResponseObject<T>? {
            // Run the work unless the task was cancelled
            return if (!isCancelled) {
                try {
                    return ResponseObjectForCompletion(bodyFun())
                } catch (ex: Exception) {
                    return ResponseObjectForError(ex)
                }
            } else null
        }

        override fun onPostExecute(responseObject: ResponseObject<T>) {
            super.onPostExecute(responseObject)
            if (!isCancelled) {
                when (responseObject) {
                    is ResponseObjectForCompletion -> complete(responseObject.model)
                    is ResponseObjectForError -> onError(Error(responseObject.throwable))

                }
            }
        }
    }

    // Reference to the AsyncTask
    private var asyncTask: AsyncTask<Void, Void, ResponseObject<T>>? = null

    /**
     * Initialize and execute the call with a Unit completion since there is no model to process
     *
     * @param catch            The closure to call on an error
     * @param completeWithUnit The closure to call on completion (success)
     * @param body             A closure representing work to be done on a different thread
     **/
    constructor(catch: (Error) -> Unit, completeWithUnit: () -> Unit, body: () -> T)
            : this(catch, { _ -> completeWithUnit() }, body)

    init {
        callAsync(catch, complete, body)
    }

    // Create, init and run the actual AsyncTask
    private fun callAsync(onError: (Error) -> Unit,
                          complete: (T) -> Unit,
                          body: () -> T) {
        // Create a new AsyncTask
        asyncTask = BackgroundWorkerAsyncTask(onError, complete, body)
        // Governor to limit the resource usage
        asyncTask?.executeOnExecutor(executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean) {
        asyncTask?.cancel(mayInterruptIfRunning)
    }

    override fun isCancelled(): Boolean {
        return asyncTask?.isCancelled ?: false
    }

    override fun isDone(): Boolean {
        // Same as asyncTask?.status == FINISHED
        return asyncTask?.run {
            status == AsyncTask.Status.FINISHED
        } ?: false
    }
}
