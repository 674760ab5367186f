/*
 * Extension functions that move a BottomSheetBehavior between collapsed, expanded and hidden
 * states, either at once or after a delay posted to the main looper. Delayed requests use the
 * behavior itself as the message token, so a newer delayed request on the same sheet cancels the
 * one still pending. Each state change is skipped when the sheet is already in the target state.
 */
package ui

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

private val mainHandler = Handler(Looper.getMainLooper())

fun BottomSheetBehavior<View>.showBottomSheet(delay: Long) {
    // Example: showBottomSheet(300) followed by expandBottomSheet(100) on the same sheet leaves
    // only the expand, which runs after 100 ms.
    mainHandler.removeCallbacksAndMessages(this)
    mainHandler.postAtTime({ showBottomSheetNow() }, this, SystemClock.uptimeMillis() + delay)
}

private fun BottomSheetBehavior<View>.showBottomSheetNow() {
    if (state == BottomSheetBehavior.STATE_COLLAPSED) return
    setState(BottomSheetBehavior.STATE_COLLAPSED)
}

fun BottomSheetBehavior<View>.setupBottomSheet() {
    setHideable(true)
    // Peek height is given in pixels.
    setPeekHeight(5000)
}

fun BottomSheetBehavior<View>.collapseBottomSheet(delay: Long?) {
    if (delay != null) {
        mainHandler.removeCallbacksAndMessages(this)
        mainHandler.postAtTime({ collapseBottomSheetNow() }, this, SystemClock.uptimeMillis() + delay)
    } else {
        // This immediate path leaves any delayed request for this sheet queued.
        if (state != BottomSheetBehavior.STATE_COLLAPSED) setState(BottomSheetBehavior.STATE_COLLAPSED)
    }
}

private fun BottomSheetBehavior<View>.collapseBottomSheetNow() {
    if (state != BottomSheetBehavior.STATE_COLLAPSED) setState(BottomSheetBehavior.STATE_COLLAPSED)
}

fun BottomSheetBehavior<View>.expandBottomSheet(delay: Long? = null) {
    if (delay != null) {
        mainHandler.removeCallbacksAndMessages(this)
        mainHandler.postAtTime({ expandBottomSheetNow() }, this, SystemClock.uptimeMillis() + delay)
    } else {
        if (state != BottomSheetBehavior.STATE_EXPANDED) setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}

private fun BottomSheetBehavior<View>.expandBottomSheetNow() {
    if (state != BottomSheetBehavior.STATE_EXPANDED) setState(BottomSheetBehavior.STATE_EXPANDED)
}

fun BottomSheetBehavior<View>.hideBottomSheet() {
    if (state != BottomSheetBehavior.STATE_HIDDEN) setState(BottomSheetBehavior.STATE_HIDDEN)
}
