package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Row of dots that shows which page of a horizontal list is in view.
 */
class ViewDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
