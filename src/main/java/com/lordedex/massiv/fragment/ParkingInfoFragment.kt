/*
 * Shows a bottom sheet with parking tips. onViewCreated first styles the buttons handed in through
 * setButtons, then fills the guideline sentence with a tappable link, and last appends a close
 * button. The button list is set before the view exists and is shared by the styling step and by
 * addCloseButton, which puts each button into the container found through the cached view lookup.
 * Tapping the link opens a web view activity whose address is built from the host of the settings'
 * FAQ page address.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import app.ui.binding.ParkingRulesUnlockBeginBinding
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.WebViewActivity
import com.lordedex.massiv.view.DebouncingButton
import resources.ViewIds
import java.net.URL

class ParkingInfoFragment : BottomSheetFragment() {
    /**
     * Stays null until setButtons runs. While it is null, addCloseButton neither keeps nor shows
     * any button, and that includes the close button.
     */
    private var buttons: ArrayList<DebouncingButton>? = null

    companion object {
        fun newInstance(): ParkingInfoFragment = ParkingInfoFragment()
    }

    override fun setButtons(buttons: List<DebouncingButton>) {
        this.buttons = buttons as ArrayList<DebouncingButton>?
    }

    override fun addCloseButton(context: Context) {
        val closeButton = layoutInflater.inflate(
                R.layout.cancel_action_button,
                null,
                false
        ) as DebouncingButton

        closeButton.text = getString(R.string.reserve_vehicle_close)
        closeButton.setOnClickListener({ v: View? -> dismissDialog(v) })
        buttons?.add(closeButton)

        // Each button in the list, with the close button last, is added to the container. If the
        // container view is not found, none of them are added.
        buttons?.forEach { button: DebouncingButton ->
            getViewById(ViewIds.buttonContainer)?.let {
                val buttonsContainer = it as LinearLayout
                buttonsContainer.addView(button)
            }
        }
    }

    private fun dismissDialog(v: View?) {
        dialog?.dismiss()
    }

    private lateinit var binding: ParkingRulesUnlockBeginBinding

    override fun showParkingGuidelines() {
        // The settings must be loaded by now, or the !! throws. Only the host part of the FAQ page
        // address is used, and it is formatted into the parking_guidelines string.
        val parkFAQPageUrl = Lordedex.getInstance().settings!!.parkingFAQPageUrl
        val guidelineURL = URL(parkFAQPageUrl).host
        context?.let {
            val guidelinesUrl = getString(R.string.parking_guidelines, guidelineURL)
            // If the built address is not a valid URL, the text keeps whatever the layout gives it
            // and no link is shown.
            if (URLUtil.isValidUrl(guidelinesUrl)) {
                val avoidTicketsPrefix: String = getString(R.string.rental_park_info_screen_avoid_tickets)
                        .plus(" ")
                val parkWiseLink = getString(R.string.rental_lock_info_screen_park_smart)
                val spannablePark = SpannableString(parkWiseLink)
                spannablePark.setSpan(
                        ParkingLinkSpan(it, guidelinesUrl),
                        0,
                        parkWiseLink.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val spannableBuilder = SpannableStringBuilder()
                // The result is the plain prefix plus a space, followed by the link text, which is
                // clickable over its whole length.
                spannableBuilder.append(avoidTicketsPrefix)
                spannableBuilder.append(spannablePark)

                binding.avoidTicketsText.text = spannableBuilder
                // Without LinkMovementMethod the span would still be drawn, but taps on it would
                // not reach ParkingLinkSpan.onClick.
                binding.avoidTicketsText.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    class ParkingLinkSpan(private val context: Context, private val url: String) : ClickableSpan() {
        override fun onClick(view: View) {
            WebViewActivity.start(context, context.getString(R.string.about_parking_guidelines), url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ParkingRulesUnlockBeginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button is appended to the list only after this call, so it is not in the list
        // passed for styling.
        styleButtons(view.context, buttons, R.drawable.bottom_sheet_button_background)

        showParkingGuidelines()

        addCloseButton(view.context)
    }

    private val cachedViews: MutableMap<Int, View?> = mutableMapOf()

    override fun clearViews() = cachedViews.clear()

    /**
     * Only views that are found get cached, so a miss is looked up again on every call. Cached
     * views belong to the current view hierarchy and are dropped in onDestroyView.
     */
    override fun getViewById(id: Int): View? = cachedViews[id] ?: view?.findViewById<View>(id)?.also { cachedViews[id] = it }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
