package support

/** A screen whose error sheets offer a call to member support. */
interface SupportListener {
    fun onSupportSelected(fromButton: Boolean = false)
}
