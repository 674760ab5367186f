package com.lordedex.massiv.fragment

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.view.ActionButtonsLayout
import com.lordedex.massiv.view.DebouncingButton

/**
 * Base of the parking-rules bottom sheets: the caller hands in the action buttons, the sheet styles them and adds
 * them (with its close button) to its button list.
 */
abstract class BottomSheetFragment : BottomSheetDialogFragment() {

    abstract fun setButtons(buttons: List<DebouncingButton>)

    abstract fun addCloseButton(context: Context)

    open fun showParkingGuidelines() {}

    abstract fun clearViews()

    abstract fun getViewById(id: Int): View?

    protected fun styleButtons(context: Context, buttons: List<DebouncingButton>?, @DrawableRes backgroundResId: Int) =
        ActionButtonsLayout.styleButtons(context, buttons, backgroundResId)
}
