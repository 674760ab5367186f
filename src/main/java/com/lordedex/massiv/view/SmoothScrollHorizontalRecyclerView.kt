package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * [RecyclerView] laid out horizontally, whose items scroll smoothly into place: the middle, where a
 * [androidx.recyclerview.widget.PagerSnapHelper] settles them.
 */
class SmoothScrollHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /** Jumps to [position], then settles it in the middle. */
    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        // asked for while laying out, the jump waits for the next layout
        if (isComputingLayout) post(::requestLayout)
        smoothScrollToPosition(position)
    }

    /** Scrolls [position] to the middle, also when it is in view already. */
    override fun smoothScrollToPosition(position: Int) {
        layoutManager?.startSmoothScroll(object : LinearSmoothScroller(context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd - viewStart - viewEnd) / 2
        }.apply { targetPosition = position })
    }
}
