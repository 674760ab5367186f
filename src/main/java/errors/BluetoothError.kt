package errors

/** A hardware operation that failed: its cause and, where the vendor gave one, its error code. */
open class BluetoothError(val error: Throwable?, val code: Int? = null) : Exception(error?.message, error) {
    val exception: Throwable get() = error ?: this

    fun reason(): Throwable = exception
}
