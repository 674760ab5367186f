package com.lordedex.massiv.fragment

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView

/**
 * Global listener for a layout change on the NestedScrollView.
 *
 * Removes itself after the first layout pass and hands the current scroll position to the sheet.
 */
class ScrollPositionListener internal constructor(
    private val scrollView: NestedScrollView,
    private val sheet: VehicleDetailsBottomSheet
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        sheet.updateBottomShadow(scrollView.scrollY)
    }
}
