package app.async

/** A started background task, or a group of them, that can be cancelled. */
interface ExceptionLogger {
    fun cancel()
}
