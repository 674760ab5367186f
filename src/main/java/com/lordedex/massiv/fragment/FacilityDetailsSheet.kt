/*
 * Shows one parking facility as a full-height bottom sheet dialog. The facility arrives as a
 * parcelable argument, is read in onCreate, and its amenities, images, instructions, operator
 * details, hours and address are bound to the view binding in onCreateView and onViewCreated, with
 * each section shown only when it has data. When the dialog appears, onDialogShown sizes and
 * expands the sheet and wires two close paths, a tap outside and a swipe to hidden, each of which
 * logs an analytics event and dismisses. The feedback card keeps the thumbs up or down choice in
 * thumbsUp and later submits it with the typed text, the rental, customer and facility ids, and
 * swaps the card to error or confirmation views in the callbacks. Most buttons log an analytics
 * event before acting, and directions open walking or driving routes in the host activity
 * depending on distance.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager

import app.ui.binding.CardInfoItemBinding
import app.ui.binding.ParkingDetailsBinding
import app.util.AnalyticsTracker2
import app.util.DistanceUtil

import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.impl.responses.FacilityLocationDisplay
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.AmenitiesAdapter
import com.lordedex.massiv.adapter.FacilityImageAdapter

import com.squareup.picasso.Picasso as ImageLoader

class FacilityDetailsSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreate from the "FACILITY" argument, so every binding method that runs after
     * onCreate can read it without a null check.
     */
    private lateinit var facility: Facility

    companion object {
        /**
         * Builds the sheet with the facility stored under the same "FACILITY" key that onCreate
         * reads back, so sheets made any other way have no argument to load.
         */
        fun create(facility: Facility): FacilityDetailsSheet {

            val args = Bundle()

            args.putParcelable("FACILITY", facility)
            val sheet =
                FacilityDetailsSheet()
            sheet.arguments = args

            return sheet
        }
    }

    /**
     * The rating chosen in the feedback card. It starts false, each thumb click overwrites it, and
     * onSubmitFeedbackClick sends whatever value it holds at that moment.
     */
    private var thumbsUp = false
    /**
     * Assigned in onCreateView. Every other method touches it, so none of them may run before the
     * view is created.
     */
    private lateinit var binding: ParkingDetailsBinding

    /**
     * The click handlers are kept in fields so that onViewCreated only has to attach them to their
     * buttons.
     */
    private val qrCodeListener = View.OnClickListener { view ->
        onQrCodeClick(view)
    }

    private fun onQrCodeClick(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_qr_code_selected),
            "button"
        )
        QrCodeDialogs.show(fragmentManager)
    }

    private val callListener = View.OnClickListener { view ->
        onCallClick(view)
    }
    private val thumbsUpListener = View.OnClickListener { view ->
        onThumbsUpClick(view)
    }
    private val thumbsDownListener = View.OnClickListener { view ->
        onThumbsDownClick(view)
    }
    private val submitFeedbackListener = View.OnClickListener { view ->
        onSubmitFeedbackClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "!!" makes a missing or wrong argument fail at once, before any view code runs.
        facility = arguments?.getParcelable<Facility>("FACILITY")!!
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ParkingDetailsBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ParkingDetailsBinding.inflate(inflater, container, false)

        if (facility.amenities.isNotEmpty()) {
            // Uses one grid column per amenity, up to three. For example, 2 amenities give 2
            // columns, and 5 amenities give 3 columns across 2 rows.
            val columnCount = if (facility.amenities.size < 3) {
                facility.amenities.size
            } else {
                3
            }

            binding.parkingGarageInfoCard.amenitiesList.layoutManager =
                GridLayoutManager(context, columnCount)
            // The item click lambda is empty, so tapping an amenity does nothing.
            binding.parkingGarageInfoCard.amenitiesList.adapter =
                AmenitiesAdapter(facility.amenities) { }
            binding.parkingGarageInfoCard.amenitiesList.visibility = View.VISIBLE
        }

        (dialog as BottomSheetDialog).setOnShowListener { dialogInterface -> onDialogShown(dialogInterface) }
        // The superclass result is ignored. The inflated binding root is what becomes the dialog
        // content.
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Changes the host activity's soft input mode, not the dialog's, once the sheet is
        // destroyed.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvLotTitle.text = facility.title
        binding.tvLotSubName.text = facility.description

        binding.tvParkingQrCode.text = getString(R.string.parking_info_qr_code)
        binding.tvParkingDirections.text = getString(R.string.parking_info_directions)
        binding.parkingFeedbackCard.submitFeedback.text =
            getString(R.string.parking_info_feedback_submit_button)
        binding.parkingFeedbackCard.submitErrorHeader.text =
            getString(R.string.parking_info_feedback_submit_error_header)
        binding.parkingFeedbackCard.submitErrorText.text =
            getString(R.string.parking_info_feedback_submit_error_text)
        binding.parkingFeedbackCard.submittedHeader.text =
            getString(R.string.parking_info_feedback_submitted_header)
        binding.parkingFeedbackCard.submittedText.text =
            getString(R.string.parking_info_feedback_submitted_text)

        // The after-hours card stays in its layout default state unless the facility has an access
        // code. Its title comes from the location display data.
        facility.accessCode?.let { accessCode ->
            binding.parkingAfterHoursAccessCard.root.visibility = View.VISIBLE
            binding.parkingAfterHoursAccessCard.accessCodeTitle.text =
                facility.locationDisplay.afterHoursCode.title
            binding.parkingAfterHoursAccessCard.accessCodeValue.text = accessCode
        }

        binding.ivParkingQrCode.setOnClickListener(qrCodeListener)
        binding.ivParkingDirections.setOnClickListener { view -> onDirectionsClick(view) }
        binding.parkingGarageInfoCard.tvPhoneNumber.setOnClickListener(callListener)

        bindImagesAndLocation()

        facility.locationDisplay.entryInstructions.let { entryInstructions ->
            bindInstructions(entryInstructions, binding.entryInstructions)
        }

        facility.locationDisplay.exitInstructions.let { exitInstructions ->
            bindInstructions(exitInstructions, binding.exitInstructions)
        }

        // The QR code row appears only when a rental exists that is reserved or booked and the
        // settings require the access API. Because of the && ordering, the settings are read only
        // once the rental check passes.
        if (Lordedex.getInstance().rental?.let { rental -> rental.isReserved || rental.isBooked } == true &&
            Lordedex.getInstance().settings!!.isAccessApiRequired!!
        ) {
            binding.tvParkingQrCode.visibility = View.VISIBLE
            binding.ivParkingQrCode.visibility = View.VISIBLE
        }

        binding.parkingFeedbackCard.thumbsUpButton.setOnClickListener(thumbsUpListener)
        binding.parkingFeedbackCard.thumbsDownButton.setOnClickListener(thumbsDownListener)
        binding.parkingFeedbackCard.submitFeedback.setOnClickListener(submitFeedbackListener)

        bindImagesAndLocation()

        binding.parkingScroll.viewTreeObserver.addOnScrollChangedListener {
            onScrollChanged()
        }

        // The root view is passed in so that the hours rows can resolve colors from its context.
        bindLocationDetails(view)

        // The touch listener returns false, so the input still receives the event for focus and
        // typing.
        binding.parkingFeedbackCard.feedbackInput.setOnTouchListener { v, event ->
            onBindingTouch(v, event)
        }
    }

    private fun onDirectionsClick(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_directions_selected),
            "button"
        )

        val destination = LatLng(facility.latitude, facility.longitude)
        // Measures the distance in meters between the facility and the position held by
        // LocationUtil.latLng.
        val distanceFromUser =
            DistanceUtil.distanceMeters(destination, LocationUtil.latLng)

        // Picks the mode of travel from that distance. At 800 m it opens walking directions, and
        // at 2000 m it opens driving directions.
        if (distanceFromUser <= 1609.34) {
            openNearDirections(destination)
        } else {
            openFarDirections(destination)
        }
    }

    /**
     * Treats the sheet as fully seen when the bottom of the scroll child fits inside the visible
     * height plus the scroll offset. For example, content 1500 px tall in a 1000 px view scrolled
     * by 500 px satisfies 1500 <= 1500, and the event is logged again on every later scroll change
     * that still satisfies the check.
     */
    private fun onScrollChanged() {
        binding.parkingScroll.let { scroll ->
            val contentHeight = scroll.getChildAt(0).bottom
            val realHeight = scroll.height + scroll.scrollY
            if (contentHeight <= realHeight) {
                AnalyticsTracker2.trackAnalyticsEvent(
                    getString(R.string.facilities_full_sheet_shown),
                    "screen"
                )
            }
        }
    }

    private fun onBindingTouch(
        view: View,
        event: MotionEvent
    ): Boolean {
        // Only a finished tap (ACTION_UP) scrolls the sheet and counts as a click. Moves and
        // presses go straight through.
        if (event.action == MotionEvent.ACTION_UP) {
            scrollToTop()
            view.performClick()
        }
        return false
    }

    /**
     * Only logs the tap. This method starts no dialer.
     */
    private fun onCallClick(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_call_clicked),
            "button"
        )
    }

    private fun onDialogShown(dialogInterface: DialogInterface) {
        (dialogInterface as BottomSheetDialog).window?.decorView
            ?.findViewById<View>(com.google.android.material.R.id.touch_outside)?.setOnClickListener { v ->
                onOutsideTouch(
                    v
                )
            }
        val sheet =
            dialogInterface.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout

        val bottomSheetBehavior = BottomSheetBehavior.from(sheet)
        // Forces the sheet container to fill the window height. The transparent background lets
        // the padded region above the content show through.
        sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        sheet.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        // leave 13% of the screen height free above the sheet
        val cutPoint = (resources.displayMetrics.heightPixels * 0.13).toInt()
        // Pushes the content down by the cut point. On a 2000 px tall screen the top padding
        // becomes 260 px.
        binding.container.setPadding(0, cutPoint, 0, 0)

        // Makes the header, title, subtitle, directions and shadow views visible only once the
        // dialog is shown.
        showSections()

        binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {

                // Runs after the first layout so measuredHeight is real. It sets the peek height
                // to the full content height and opens the sheet expanded.
                bottomSheetBehavior.setPeekHeight(v.measuredHeight)
                BottomSheetBehavior
                    .from(sheet).setState(
                    BottomSheetBehavior.STATE_EXPANDED
                )

                // Removes itself after one run, so later layout changes, such as the feedback card
                // growing, do not reset the peek height or force the sheet open again.
                v.removeOnLayoutChangeListener(this)
            }
        })
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Swiping the sheet fully away is logged as its own close event, separate from the
                // outside tap. The dismiss call then removes the dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AnalyticsTracker2.trackAnalyticsEvent(
                        getString(R.string.facilities_info_swipe_to_close),
                        "swipe"
                    )
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    private fun onOutsideTouch(v: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_tap_to_close_clicked),
            "button"
        )
        dismiss()
    }

    private fun bindImagesAndLocation() {
        // The image pager is shown only when there are images. The card root itself only becomes
        // visible through the description branch below.
        if (facility.images.isNotEmpty()) {
            binding.parkingLocationCard.apply {
                imagesPager.visibility = View.VISIBLE
                imagesPager.adapter = FacilityImageAdapter(facility.images, this@FacilityDetailsSheet)

                // Links the tab strip to the pager pages, one tab per image. The configure
                // callback is empty, so tabs get no text or icon.
                TabLayoutMediator(
                    binding.parkingLocationCard.imageTabs,
                    binding.parkingLocationCard.imagesPager
                ) { tab: TabLayout.Tab, position: Int -> onTabConfigured(tab, position) }
                    .attach()
            }
        }

        facility.locationDisplay.facilityLocation?.let { facilityLocationDisplay ->
            if (facilityLocationDisplay.description.title.isNotEmpty() || facilityLocationDisplay.description.text.isNotEmpty()) {
                binding.parkingLocationCard.apply {
                    root.visibility = View.VISIBLE
                    locationTitle.visibility = View.VISIBLE
                    locationDescription.visibility = View.VISIBLE
                    locationTitle.text = facilityLocationDisplay.description.title
                    locationDescription.text = facilityLocationDisplay.description.text
                }
            }
        }
    }

    private fun onTabConfigured(tab: TabLayout.Tab, position: Int) {
    }

    private fun bindLocationDetails(view: View) {
        // bind the logo
        facility.locationDisplay.logo?.let { logo ->
            if (logo.logoImageUrl.isNotEmpty()) {
                // Loads the logo asynchronously into the image view with ImageLoader, which is
                // Picasso. The view is made visible right away, before the image arrives.
                ImageLoader.with(context)
                    .load(logo.logoImageUrl)
                    .into(binding.parkingGarageInfoCard.logoImage)

                binding.parkingGarageInfoCard.logoImage.visibility = View.VISIBLE
            }
        }

        // bind the operator information
        facility.locationDisplay.operatorInfo?.let { operatorInfo ->
            bindOptionalText(operatorInfo.lotOperator!!.text, binding.parkingGarageInfoCard.tvLotOperator)
            bindOptionalText(operatorInfo.lotNumber!!.text, binding.parkingGarageInfoCard.tvLotNumber)
            bindOptionalText(operatorInfo.lotType!!.text, binding.parkingGarageInfoCard.tvLotType)
            bindOptionalText(operatorInfo.accessType!!.text, binding.parkingGarageInfoCard.tvAccessType)
            bindOptionalText(operatorInfo.phoneNumber!!.text, binding.parkingGarageInfoCard.tvPhoneNumber)

            operatorInfo.hours?.let { hours ->
                if (hours.hours.isNotEmpty()){
                    binding.parkingGarageInfoCard.apply {
                         hoursTitle.visibility = View.VISIBLE
                         hoursTitle.text = hours.title

                         hoursLabelContainer.visibility = View.VISIBLE
                         hoursValueContainer.visibility = View.VISIBLE
                    }
                }
                // Each map entry adds one label view and one value view to two parallel
                // containers, so the rows stay aligned by insertion order. For example, an entry
                // "Mon" to "8-5" adds "Mon" at the same index in the label column as "8-5" in the
                // value column.
                hours.hours.forEach {
                    it.entries.forEach { entry ->
                        val label = entry.key
                        val value = entry.value

                        val labelTextView = TextView(context).apply {
                            textSize = 15f
                            text = label
                            setTextColor(ContextCompat.getColor(view.context, R.color.material_black))
                        }
                        val valueTextView = TextView(context).apply {
                            textSize = 15f
                            text = value
                            setTextColor(ContextCompat.getColor(view.context, R.color.material_black))
                        }

                        binding.parkingGarageInfoCard.apply {
                            hoursLabelContainer.addView(labelTextView)
                            hoursValueContainer.addView(valueTextView)
                        }
                    }
                }
            }
        }

        // The address row stays in its layout default state when the address is null.
        facility.address_display?.let {
            binding.parkingGarageInfoCard.addressText.visibility = View.VISIBLE
            binding.parkingGarageInfoCard.addressText.text = it
        }
    }

    /**
     * Shows the card and its divider together when the pair has a title or text. A null pair, or
     * one where both are empty, hides both views, so no orphan divider remains.
     */
    private fun bindInstructions(
        instruction: FacilityLocationDisplay.FacilityDisplayPair?,
        instructionState: CardInfoItemBinding
    ) {
        if (instruction != null && (instruction.title.isNotEmpty() || instruction.text.isNotEmpty())) {
            instructionState.apply {
                root.visibility = View.VISIBLE
                dividerBinding.root.visibility = View.VISIBLE
                titleText.text = instruction.title
                descriptionText.text = instruction.text
            }
        } else {
            instructionState.apply {
                root.visibility = View.GONE
                dividerBinding.root.visibility = View.GONE
            }
        }
    }

    private fun showSections() {
        binding.apply {
            bottomsheetHeaderRectangle.visibility = View.VISIBLE
            tvLotTitle.visibility = View.VISIBLE
            tvLotSubName.visibility = View.VISIBLE
            ivParkingDirections.visibility = View.VISIBLE
            tvParkingDirections.visibility = View.VISIBLE
            topShadowImage.visibility = View.VISIBLE
        }
    }

    /**
     * Blank values hide the view with GONE, so it takes no space in the card.
     */
    private fun bindOptionalText(string: String, view: TextView) {
        if (string.isNotEmpty()) {
            view.text = string
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    private fun onSubmitFeedbackClick(v: View) {
        val rental = Lordedex.getInstance().rental
        // Without an active rental the feedback is sent with rental id 0.
        val rentalId = rental?.id ?: 0L

        // Feedback is sent only for a logged-in customer. Without one, nothing is sent, but the
        // input and button below are still hidden.
        Lordedex.getInstance().loggedInCustomer?.let { customer ->
            Carsharing.getInstance().sendFacilityFeedback(
                binding.parkingFeedbackCard.feedbackInput.text.toString(),
                thumbsUp,
                rentalId,
                customer.id,
                facility.id,
                {
                    // This callback reveals the error header and text. updateLayout runs before
                    // the error views appear, so the transition or scroll covers that change.
                    binding.parkingFeedbackCard.feedbackForm.visibility = View.GONE
                    binding.parkingFeedbackCard.feedbackQuestion.visibility = View.GONE
                    updateLayout()
                    binding.parkingFeedbackCard.submitErrorHeader.visibility = View.VISIBLE
                    binding.parkingFeedbackCard.submitErrorText.visibility = View.VISIBLE
                },
                {
                    // This callback hides the form, question, submit button and any earlier error
                    // views, then shows the submitted confirmation.
                    binding.parkingFeedbackCard.feedbackForm.visibility = View.GONE
                    binding.parkingFeedbackCard.feedbackQuestion.visibility = View.GONE
                    binding.parkingFeedbackCard.submitFeedback.visibility = View.GONE
                    binding.parkingFeedbackCard.submitErrorHeader.visibility = View.GONE
                    binding.parkingFeedbackCard.submitErrorText.visibility = View.GONE
                    updateLayout()
                    binding.parkingFeedbackCard.submittedHeader.visibility = View.VISIBLE
                    binding.parkingFeedbackCard.submittedText.visibility = View.VISIBLE
                })
        }

        // These views are hidden as soon as the button is tapped, before either callback runs, so
        // the same feedback cannot be submitted twice from the form.
        binding.parkingFeedbackCard.feedbackInput.visibility = View.GONE
        binding.parkingFeedbackCard.submitFeedback.visibility = View.GONE

        hideKeyboard()
    }

    private fun hideKeyboard() {
        // Uses the fragment view's window token. The cast expects the fragment to still be
        // attached to a context.
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Records a positive rating, swaps both thumb icons to show the selection, and reveals the
     * input with the positive hint and the submit button.
     */
    private fun onThumbsUpClick(v: View) {
        thumbsUp = true
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_thumbs_up_clicked),
            "button"
        )
        // Called before the visibility changes below, so a delayed transition can capture the
        // before state and animate the change.
        updateLayout()

        binding.parkingFeedbackCard.submitFeedback.visibility = View.VISIBLE
        binding.parkingFeedbackCard.thumbsDownButton.setImageResource(R.drawable.ico_feedback_bad_unselected)
        binding.parkingFeedbackCard.thumbsUpButton.setImageResource(R.drawable.ico_feedback_good_selected)
        binding.parkingFeedbackCard.feedbackInput.visibility = View.VISIBLE
        binding.parkingFeedbackCard.feedbackInput.hint =
            getString(R.string.parking_info_feedback_positive)
    }

    /**
     * Same as the thumbs-up handler, but with the negative rating, the mirrored icons and the
     * negative hint.
     */
    private fun onThumbsDownClick(v: View) {
        thumbsUp = false
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.facilities_info_thumbs_down_clicked),
            "button"
        )
        updateLayout()

        binding.parkingFeedbackCard.submitFeedback.visibility = View.VISIBLE
        binding.parkingFeedbackCard.thumbsUpButton.setImageResource(R.drawable.ico_feedback_good_unselected)
        binding.parkingFeedbackCard.thumbsDownButton.setImageResource(R.drawable.ico_feedback_bad_selected)
        binding.parkingFeedbackCard.feedbackInput.visibility = View.VISIBLE
        binding.parkingFeedbackCard.feedbackInput.hint =
            getString(R.string.parking_info_feedback_negative)
    }

    private fun updateLayout() {
        // A value of -1 tests whether the view can scroll upward, meaning it is not at the top. In
        // that case the sheet is scrolled after the next layout. Otherwise the feedback container
        // animates its change.
        if (binding.parkingScroll.canScrollVertically(-1)) {
            scrollToTop()
        } else {
            TransitionManager.beginDelayedTransition(binding.parkingFeedbackCard.feedbackContainer)
        }
    }

    /**
     * Both directions helpers do nothing when the host activity is not a BaseActivity.
     */
    private fun openFarDirections(destination: LatLng) {
        (activity as? BaseActivity)?.openDrivingDirections(destination)
    }

    private fun openNearDirections(destination: LatLng) {
        (activity as? BaseActivity)?.openWalkingDirections(destination)
    }

    /**
     * Defers the scroll to the next global layout, so it lands after pending visibility changes
     * are measured. The scroll goes to the bottom of the content.
     */
    private fun scrollToTop() {
        // Wait for the next layout pass.
        binding.parkingScroll.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Scroll the view downwards.
                    binding.parkingScroll.fullScroll(View.FOCUS_DOWN)

                    // Remove our global layout listener.
                    binding.parkingScroll.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }
}
