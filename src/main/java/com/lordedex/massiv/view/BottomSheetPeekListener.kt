/*
 * Waits for the layout's first layout pass, then hands its measured height to the view as the
 * bottom sheet peek.
 */
package com.lordedex.massiv.view

import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class BottomSheetPeekListener internal constructor(
    private val layout: RelativeLayout,
    private val view: LiveRentalView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes this run once, so later layout passes leave the peek alone.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.setBottomSheetPeek(layout.measuredHeight)
    }
}
