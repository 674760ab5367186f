/*
 * Builds a bottom sheet from settings given to newInstance before it is shown, plus views handed
 * in through the setters. onCreateView inflates the layout and shows the title and message only
 * when they are non-empty. It moves the given check boxes, slide buttons and buttons into their
 * containers. It then styles the cancel button and the optional close icon and wires both to
 * onCancel, which tracks the event, runs the action and dismisses the sheet. When parking options
 * are given, the buttons stay disabled until one of the two radio options is tapped. The setters
 * must be called before the view is created, because onCreateView reads the lists only then.
 */
package com.lordedex.massiv.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.analytics2.AnalyticsManager
import app.util.AnalyticsTracker2
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet with a title, a message, the given buttons and a cancel button (styled with the given
 * background and text colour) that runs the action and dismisses the sheet.
 */
class ActionBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Zero keeps the layout's cancel background; any other value is a drawable resource applied in
     * onCreateView.
     */
    @DrawableRes private var cancelBackground = 0
    /**
     * Zero keeps the layout's cancel text colour; any other value is a colour resource.
     */
    @ColorRes private var cancelTextColor = 0
    private var title: String? = null
    private var message: String? = null
    private var screenName: String? = null
    private var actionText: String? = null
    private var actionAnalyticsName: String? = null
    /**
     * Runs when the sheet is cancelled, before it is dismissed; any value it returns is ignored.
     */
    private var action: (() -> Any?)? = null
    /**
     * Maps each radio option's shown text to the code stored in the buttons' analytics.
     */
    private var parkingOptions: Map<String, String>? = null
    /**
     * For a code to be found, this text must equal a key of parkingOptions.
     */
    private var firstOption: String? = null
    private var secondOption: String? = null
    /**
     * Extra analytics values: given to the cancel button as they are, and sent as strings with the
     * cancel event.
     */
    private var analyticData: Map<String, Any?>? = null
    @DrawableRes private var buttonBackground = 0
    private var buttonsBelowCancel = false
    private var showClose = false
    /**
     * Views added to the sheet when its view is created; each one is first detached from any
     * earlier parent.
     */
    private var buttons: List<View> = emptyList()
    private var checkboxes: List<View> = emptyList()
    private var slideButtons: List<View> = emptyList()

    fun setButtons(buttons: List<View>) {
        this.buttons = buttons
    }

    fun setCheckboxes(checkboxes: List<View>) {
        this.checkboxes = checkboxes
    }

    fun setSlideButtons(slideButtons: List<View>) {
        this.slideButtons = slideButtons
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.action_bottom_sheet_dialog, container, false)
        showText(view.findViewById(R.id.action_sheet_title), title)
        showText(view.findViewById(R.id.action_sheet_message), message)
        addAll(view.findViewById(R.id.action_sheet_checkboxes), checkboxes)
        addAll(view.findViewById(R.id.action_sheet_slide_buttons), slideButtons)
        // Zero leaves each button with its own background.
        if (buttonBackground != 0) {
            buttons.forEach { it.setBackground(ContextCompat.getDrawable(requireContext(), buttonBackground)) }
        }
        // buttonsBelowCancel chooses which of the two button containers receives the buttons.
        addAll(view.findViewById(if (buttonsBelowCancel) R.id.action_sheet_buttons_below else R.id.action_sheet_buttons), buttons)

        val cancel = view.findViewById<DebouncingButton>(R.id.action_sheet_cancel)
        // A null actionText keeps the layout's cancel text.
        actionText?.let { cancel.text = it }
        if (cancelBackground != 0) cancel.setBackground(ContextCompat.getDrawable(requireContext(), cancelBackground))
        if (cancelTextColor != 0) cancel.setTextColor(ContextCompat.getColor(requireContext(), cancelTextColor))
        // The button only stores the label and data; the event itself is sent from onCancel.
        cancel.setAnalytic(actionAnalyticsName)
        analyticData?.let { cancel.setAnalyticData(it) }
        cancel.setOnClickListener { onCancel() }

        val close = view.findViewById<ImageView>(R.id.action_sheet_close)
        // Without showClose, the icon keeps its layout visibility and gets no listener.
        if (showClose) {
            close.visibility = View.VISIBLE
            close.setOnClickListener { onCancel() }
        }
        // The radio group and the gating of the buttons appear only when parking options were
        // given.
        parkingOptions?.let { showParkingOptions(view, it) }
        // The screen is tracked each time the view is created, not only the first time.
        screenName?.let { AnalyticsTracker2.trackAnalytics(it) }
        return view
    }

    private fun onCancel() {
        // Values are sent as strings, and null becomes "null": {"km" to 12, "x" to null} sends
        // {"km" to "12", "x" to "null"}. Without a name, no event is sent.
        actionAnalyticsName?.let { name ->
            AnalyticsManager.trackEvent(name, analyticData.orEmpty().mapValues { it.value.toString() }.toMutableMap())
        }
        action?.invoke()
        dismiss()
    }

    /** The buttons stay disabled until one parking option is chosen; its code goes with their analytics. */
    private fun showParkingOptions(view: View, options: Map<String, String>) {
        // Shown here; without parking options the group keeps its layout visibility.
        view.findViewById<RadioGroup>(R.id.action_sheet_options).visibility = View.VISIBLE
        val first = view.findViewById<RadioButton>(R.id.action_sheet_option1)
        val second = view.findViewById<RadioButton>(R.id.action_sheet_option2)
        // A null option text shows an empty radio button, whose empty text then matches no key.
        first.text = firstOption
        second.text = secondOption
        // Disabled before any choice; DebouncingButton buttons also dim through their setEnabled.
        buttons.forEach { it.isEnabled = false }
        // The tapped option's text is the key. With options {"Street" to "S"} and firstOption
        // "Street", tapping the first option enables every button and gives each one "S" as its
        // parking analytics. A text missing from the map stores null.
        val listener = View.OnClickListener { option ->
            val code = options[(option as RadioButton).text.toString()]
            // Only DebouncingButton buttons take the code; other views are just enabled.
            buttons.forEach { button ->
                button.isEnabled = true
                (button as? DebouncingButton)?.setAnalyticString(getString(R.string.analytics_user_parking_location), code)
            }
        }
        first.setOnClickListener(listener)
        second.setOnClickListener(listener)
    }

    /**
     * Null or empty text leaves the view as it was.
     */
    private fun showText(textView: TextView, text: String?) {
        if (!text.isNullOrEmpty()) {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    /**
     * A view can have only one parent, and addView throws otherwise, so each view is removed from
     * its old parent first. This lets the same views be added again when the view is recreated.
     */
    private fun addAll(layout: LinearLayout, views: List<View>) {
        for (child in views) {
            (child.parent as? ViewGroup)?.removeView(child)
            layout.addView(child)
        }
    }

    companion object {
        @JvmOverloads
        fun newInstance(
            @DrawableRes cancelBackground: Int,
            @ColorRes cancelTextColor: Int,
            title: String? = null,
            message: String? = null,
            screenName: String? = null,
            actionText: String? = null,
            actionAnalyticsName: String? = null,
            action: (() -> Any?)? = null,
            parkingOptions: Map<String, String>? = null,
            firstOption: String? = null,
            secondOption: String? = null,
            analyticData: Map<String, Any?>? = null,
            @DrawableRes buttonBackground: Int = 0,
            buttonsBelowCancel: Boolean? = false,
        ): ActionBottomSheetDialog = ActionBottomSheetDialog().apply {
            this.cancelBackground = cancelBackground
            this.cancelTextColor = cancelTextColor
            this.title = title
            this.message = message
            this.screenName = screenName
            this.actionText = actionText
            this.actionAnalyticsName = actionAnalyticsName
            this.action = action
            this.parkingOptions = parkingOptions
            this.firstOption = firstOption
            this.secondOption = secondOption
            this.analyticData = analyticData
            this.buttonBackground = buttonBackground
            // A null buttonsBelowCancel counts as false.
            this.buttonsBelowCancel = buttonsBelowCancel == true
        }

        /** As [newInstance], with a close icon at the top that cancels like the cancel button. */
        fun newInstanceWithClose(
            @DrawableRes cancelBackground: Int,
            @ColorRes cancelTextColor: Int,
            title: String?,
            message: String?,
            screenName: String?,
            actionText: String?,
            actionAnalyticsName: String?,
            action: (() -> Any?)?,
            parkingOptions: Map<String, String>?,
            firstOption: String?,
            secondOption: String?,
            analyticData: Map<String, Any?>?,
        ): ActionBottomSheetDialog = newInstance(
            cancelBackground, cancelTextColor, title, message, screenName, actionText,
            actionAnalyticsName, action, parkingOptions, firstOption, secondOption, analyticData
        ).apply { showClose = true }
    }
}
