package com.lordedex.api.impl.networking

import android.os.AsyncTask
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.internal.networking.AsyncRequest
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.ServerException
import java.io.IOException
import java.util.concurrent.Executor

/**
 * @param catch            The closure to call on an error
 * @param complete         The closure to call on completion (success)
 * @param body             A closure representing work to be done on a different thread
 */
internal class ParallelAsyncRequestImpl<T>(catch: (Error) -> Unit,
										   complete: (T) -> Unit,
										   body: () -> T) : AsyncRequest<T> {
	companion object {
		// Use default thread pool executor
		private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
	}

	// Internal model to hold the return result
	private interface ResponseObject<T>

	// Internal model to hold the return result
	private inner class ResponseObjectForError(val throwable: Throwable) : ResponseObject<T>

	// Internal model to hold the return result
	private inner class ResponseObjectForCompletion(val model: T) : ResponseObject<T>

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
		asyncTask = object : AsyncTask<Void, Void, ResponseObject<T>>() {
			override fun doInBackground(vararg params: Void?): ResponseObject<T>? {
				// Run the work unless the task was cancelled
				return if (!isCancelled) {
					try {
						ResponseObjectForCompletion(body())
					} catch (se: ServerException) {
						ResponseObjectForError(se)
					} catch (de: SdkException) {
						ResponseObjectForError(de)
					} catch (ie: IOException) {
						ResponseObjectForError(ie)
					} catch (re: RuntimeException) {
						ResponseObjectForError(re)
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
