package interfaces

/** A screen that can call member support (the activity hosting the sheets that offer it). */
interface CallSupportListener {
    fun onCallSupportClicked(fromNotification: Boolean)
}
