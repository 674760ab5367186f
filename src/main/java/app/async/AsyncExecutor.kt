package app.async

/** Runs a task off the main thread and hands its result, or the error it threw, to a main-thread callback. */
interface AsyncExecutor {
    fun <T> execute(backgroundTask: () -> T, uiThreadCallback: (AsyncResult<T>) -> Unit): ExceptionLogger
}
