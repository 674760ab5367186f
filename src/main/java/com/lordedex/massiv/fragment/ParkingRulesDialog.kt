/*
 * Fills five text views from the arguments set by newInstance and places the caller's buttons in
 * the base sheet's button container. The caller passes the buttons through setButtons before the
 * view exists. onViewCreated styles them, and then addCloseButton moves each one into the
 * container, followed by a close button when the sheet is cancelable. The buttons live only in
 * memory, not in the arguments.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gigcarshare.R
import com.lordedex.massiv.view.DebouncingButton
import resources.ViewIds

/**
 * The parking rules shown before the vehicle is locked or the trip is ended: a headline, an introduction, the
 * rules of each market and two closing notes, above the caller's action buttons.
 */
class ParkingRulesDialog : BottomSheetFragment() {
    /**
     * Filled by setButtons; while it is empty, only the close button can appear.
     */
    private var buttons: ArrayList<DebouncingButton> = ArrayList()

    companion object {
        private const val HEADLINE = "HEADLINE"
        private const val INTRODUCTION = "INTRODUCTION"
        private const val POINTS = "POINTS"
        private const val FIRST_NOTE = "FIRST_NOTE"
        private const val SECOND_NOTE = "SECOND_NOTE"

        fun newInstance(headline: String, introduction: String, points: String, firstNote: String, secondNote: String) =
            ParkingRulesDialog().apply {
                arguments = Bundle().apply {
                    putString(HEADLINE, headline)
                    putString(INTRODUCTION, introduction)
                    putString(POINTS, points)
                    putString(FIRST_NOTE, firstNote)
                    putString(SECOND_NOTE, secondNote)
                }
            }
    }

    override fun setButtons(buttons: List<DebouncingButton>) {
        // Copied, so later changes to the caller's list do not reach the sheet.
        this.buttons = ArrayList(buttons)
    }

    override fun addCloseButton(context: Context) {
        // Without a LinearLayout at that id, nothing is added.
        val container = getViewById(ViewIds.buttonContainer) as? LinearLayout ?: return
        // Each button is first detached from any old parent, since a view can have only one
        // parent; this lets the same buttons be added again to a recreated view.
        buttons.forEach { button -> (button.parent as? ViewGroup)?.removeView(button); container.addView(button) }
        // The close button appears only when the sheet can be cancelled, and always last.
        if (isCancelable) {
            val closeButton = layoutInflater.inflate(R.layout.cancel_action_button, container, false) as DebouncingButton
            closeButton.text = getString(R.string.reserve_vehicle_close)
            closeButton.setOnClickListener { dismiss() }
            container.addView(closeButton)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.parking_rules_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        (getViewById(R.id.parking_rules_headline) as TextView).text = args.getString(HEADLINE)
        (getViewById(R.id.parking_rules_introduction) as TextView).text = args.getString(INTRODUCTION)
        (getViewById(R.id.parking_rules_points) as TextView).text = args.getString(POINTS)
        (getViewById(R.id.parking_rules_first) as TextView).text = args.getString(FIRST_NOTE)
        (getViewById(R.id.parking_rules_second) as TextView).text = args.getString(SECOND_NOTE)
        // Styling happens before addCloseButton, so only the caller's buttons get this background.
        styleButtons(view.context, buttons, R.drawable.bottom_sheet_button_background)
        addCloseButton(view.context)
    }

    /**
     * This sheet has no views of its own to reset.
     */
    override fun clearViews() {}

    /**
     * Searches only this fragment's view, giving null before the view exists or after it is
     * destroyed.
     */
    override fun getViewById(id: Int): View? = view?.findViewById(id)
}
