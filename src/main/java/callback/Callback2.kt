package callback

/** An action run later without arguments, e.g. when a link in a text is tapped. */
fun interface Callback2<T> {
    fun invoke()
}
