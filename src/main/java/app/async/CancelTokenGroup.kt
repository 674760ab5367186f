/*
 * Gathers cancel tokens so one call cancels them all. cancelAndClear also empties the list, so
 * later cancels skip those tokens.
 */
package app.async

class CancelTokenGroup : ExceptionLogger {
    private val tokens = arrayListOf<ExceptionLogger>()

    fun add(cancelToken: ExceptionLogger) = tokens.add(cancelToken)

    fun cancelAndClear() {
        cancel()
        tokens.clear()
    }

    override fun cancel() {
        tokens.forEach {
            it.cancel()
        }
    }
}
