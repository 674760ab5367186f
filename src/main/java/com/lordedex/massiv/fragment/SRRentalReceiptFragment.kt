/*
 * Shows a bottom-sheet receipt for a scheduled rental. The create factory packs the rental, flags,
 * time zone id and optional business entity into the arguments bundle. onViewCreated reads them
 * back and passes them to bindRental, which fills the inflated layout through a lazily filled view
 * cache that onDestroyView empties. The host activity or parent fragment must implement
 * RentalReceiptListener, because the back-to-home button notifies it and then dismisses the sheet.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import app.util.AnalyticsTracker2
import app.util.PriceFormatter
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApprovalStatusType
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.view.DebouncingButton
import com.squareup.picasso.Picasso
import java.util.TimeZone
import ui.toDateTimeInZone
import com.gigcarshare.R.id as ViewIds

class SRRentalReceiptFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * Stores every value in the fragment's arguments, which survive recreation. The business
         * entity is written only when it is non-null, so onViewCreated reads it back as null
         * otherwise.
         */
        fun create(
            scheduledRental: ScheduledRental,
            isAddonFlowEnabled: Boolean,
            isBusinessProfileSelected: Boolean,
            timeZoneID: String,
            businessEntity: BusinessEntity?,
            showVehicleInfo: Boolean
        ): SRRentalReceiptFragment {

            val fragment = SRRentalReceiptFragment()
            val args = Bundle()
            args.putParcelable(DATA_RENTAL, scheduledRental)
            args.putBoolean(DATA_ADDON_FLOW, isAddonFlowEnabled)
            args.putBoolean(DATA_BP_SELECTED, isBusinessProfileSelected)
            args.putString(DATA_TIME_ZONE, timeZoneID)
            businessEntity?.let {
                args.putParcelable(DATA_BP_ENTITY, it)
            }
            args.putBoolean(DATA_VEHICLE_INFO, showVehicleInfo)
            fragment.arguments = args
            return fragment
        }


        /**
         * These keys are shared by the writes in create and the reads in onViewCreated; the two
         * must use the same constant.
         */
        private const val DATA_RENTAL = "scheduledRentalData"
        private const val DATA_ADDON_FLOW = "isAddonFlowEnabled"
        private const val DATA_BP_SELECTED = "isBusinessProfileSelected"
        private const val DATA_BP_ENTITY = "businessEntity"
        private const val DATA_TIME_ZONE = "timeZoneID"
        private const val DATA_VEHICLE_INFO = "showVehicleInfo"
    }

    /**
     * Set in onAttach and read in onBackToHomeClicked; reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rentalReceiptListener: RentalReceiptListener

    interface RentalReceiptListener {
        fun onBackToHome()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The context is checked first, so when both the activity and the parent fragment
        // implement the listener, the activity is used. If neither does, attaching fails with a
        // ClassCastException.
        if (context is RentalReceiptListener) {
            rentalReceiptListener = context
        } else if (parentFragment is RentalReceiptListener) {
            rentalReceiptListener = parentFragment as RentalReceiptListener
        } else {
            throw ClassCastException("Caller must " + "implement LocationSearchBottomSheet.OnPlaceSelectedListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sr_rental_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the time zone id or the rental is missing, the method returns before binding, and the
        // layout stays as inflated.
        val timeZoneString = arguments?.getString(DATA_TIME_ZONE) ?: return
        val scheduledRental: ScheduledRental = arguments?.getParcelable(DATA_RENTAL) ?: return
        // getBoolean already yields false for an absent key, so every flag defaults to false.
        val addonFlow = arguments?.getBoolean(DATA_ADDON_FLOW) ?: false
        val businessProfileSelected = arguments?.getBoolean(DATA_BP_SELECTED) ?: false
        val businessEntity: BusinessEntity? = arguments?.getParcelable(DATA_BP_ENTITY)
        val showVehicleInfo = arguments?.getBoolean(DATA_VEHICLE_INFO) ?: false
        bindRental(
            scheduledRental,
            addonFlow,
            businessProfileSelected,
            timeZoneString,
            businessEntity,
            showVehicleInfo
        )
    }

    // Views looked up by id, kept until the view is destroyed.
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns a cached view when one is present. Otherwise it searches the fragment's root view
     * and caches a hit. It returns null before the view exists or when the id is absent, and
     * misses are not cached, so a later call searches again. The non-null casts in bindRental
     * throw on a null result.
     */
    fun findCachedView(@IdRes viewId: Int): View? {
        val cache = viewCache
        cache[viewId]?.let {
            return it
        }
        view?.findViewById<View>(viewId)?.let {
            cache[viewId] = it
            return it
        }
        return null
    }

    /**
     * Clearing here stops references into the destroyed view hierarchy from being returned once a
     * new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun bindRental(
        scheduledRental: ScheduledRental,
        addonFlow: Boolean,
        businessProfileSelected: Boolean,
        timeZoneID: String,
        businessEntity: BusinessEntity?,
        showVehicleInfo: Boolean
    ) {
        // getTimeZone falls back to GMT for an id it does not recognise, so an unknown id still
        // produces dates rather than failing.
        val timeZone = TimeZone.getTimeZone(timeZoneID)
        // Everything in this block runs only while a context is available. The back button and
        // vehicle info section further down are bound regardless.
        context?.let { context ->
            val bookingTime = scheduledRental.startsOnDate
            // Both the start and end instants are converted to the rental's zone before being
            // formatted, so they read in station-local time rather than device time.
            val bookingDate: String? = bookingTime.let {
                return@let it.toDateTimeInZone(timeZone).let { date ->
                    DateFormatUtils.formatStationDateTime(context, date)
                }
            }

            val returnTime = scheduledRental.endsOnDate
            val returnDate = returnTime.let {
                return@let it.toDateTimeInZone(timeZone).let { date ->
                    DateFormatUtils.formatStationDateTime(context, date)
                }
            }

            val dateRangeFormat =
                context.resources.getString(R.string.available_vehicle_start_end_date_format)
            // The format takes the start text first and the end text second.
            val dateRange = String.format(dateRangeFormat, bookingDate, returnDate)

            val formatString: String = context.getString(R.string.pickup_location_format)
            val pickupText: String = context.getString(R.string.trips_pick_up_location)
            val returnText: String = context.getString(R.string.return_text)

            val pickupName = scheduledRental.startLocation.formattedAddress
            // endLocation may be null; returnPlace then contains the text null, but it is only
            // displayed when the check further down finds an end location.
            val returnName = scheduledRental.endLocation?.formattedAddress
            val pickUpPlace = String.format(formatString, pickupText, pickupName)
            val returnPlace = String.format(formatString, returnText, returnName)

            // The fare text is cleared when no estimate applies, so a fixed price, or payments
            // being disabled, leaves the field empty.
            var fareEstimate: String? = null
            if (scheduledRental.price.type === Price.PriceType.ESTIMATE && PriceFormatter.isPaymentsEnabled()) {
                fareEstimate = PriceFormatter.formatEstimate(
                    context.getString(R.string.scheduled_rental_fare_estimate),
                    scheduledRental.price.amountDisplay,
                    context.getString(R.string.price_estimate_format)
                )
            }
            val priceTextView = findCachedView(ViewIds.fareEstimateText) as TextView
            priceTextView.text = fareEstimate

            (findCachedView(ViewIds.vehicleNameText) as TextView).text = scheduledRental.vehicleType?.vehicleDisplayName ?: ""
            (findCachedView(ViewIds.pickupLocationText) as TextView).text = pickUpPlace
            // Without an end location the return view keeps whatever visibility the layout gives
            // it.
            if (scheduledRental.endLocation != null) {
                (findCachedView(ViewIds.returnLocationText) as TextView).visibility = (View.VISIBLE)
                (findCachedView(ViewIds.returnLocationText) as TextView).text = returnPlace
            }
            (findCachedView(ViewIds.dateRangeText) as TextView).text = dateRange

            // Both the profile flag and an entity are required. In every other case the logo is
            // hidden and the reservation text and banner are left untouched.
            if (businessProfileSelected && businessEntity != null) {
                // The logo view is made visible only when there is a URL to load into it.
                if (businessEntity.logoURL != null) {
                    (findCachedView(ViewIds.businessLogoImage) as ImageView).visibility = (View.VISIBLE)
                    Picasso.with(requireContext())
                        .load(businessEntity.logoURL)
                        .into(findCachedView(ViewIds.businessLogoImage) as ImageView)
                }

                (findCachedView(ViewIds.businessReservationText) as TextView).text = String.format(
                    requireContext().getString(R.string.b2b_business_reservation),
                    businessEntity.name ?: ""
                )

                // The banner appears only when the business requires approval and the rental
                // carries an approval status.
                if (businessEntity.isMangerApprovalEnabled && scheduledRental.approvalStatus != null) {

                    findCachedView(ViewIds.approvalBanner)!!.visibility = View.VISIBLE

                    // PENDING and APPROVED each set their own icon, banner colour, text and text
                    // colour. Any other status leaves the banner visible with the layout's
                    // defaults.
                    when (scheduledRental.approvalStatus?.status) {
                        ApprovalStatusType.PENDING -> {
                            (findCachedView(ViewIds.approvalIcon) as ImageView).setBackgroundResource(R.drawable.ico_approved_white)
                            findCachedView(ViewIds.approvalBanner)!!.setBackgroundColor(
                                resources.getColor(
                                    R.color.b2b_approval_pending_banner_color
                                )
                            )
                            (findCachedView(ViewIds.approvalStatusText) as TextView).text =
                                getString(R.string.b2b_approval_requested)
                            (findCachedView(ViewIds.approvalStatusText) as TextView).setTextColor(
                                resources.getColor(R.color.material_white)
                            )
                        }
                        ApprovalStatusType.APPROVED -> {
                            (findCachedView(ViewIds.approvalIcon) as ImageView).setBackgroundResource(R.drawable.ico_approved_dark)
                            (findCachedView(ViewIds.approvalStatusText) as TextView).text =
                                getString(R.string.b2b_approved)
                            (findCachedView(ViewIds.approvalStatusText) as TextView).setTextColor(
                                resources.getColor(R.color.material_black)
                            )
                            findCachedView(ViewIds.approvalBanner)!!.setBackgroundColor(
                                resources.getColor(
                                    R.color.b2b_approved_banner_color
                                )
                            )
                        }
                        else -> {
                        }
                    }

                }
            } else {
                (findCachedView(ViewIds.businessLogoImage) as ImageView).visibility = (View.GONE)
            }

            // A non-empty URL is loaded with the silhouette as its placeholder. A null or empty
            // URL loads the silhouette directly, so the image view is never left without a
            // picture.
            if (!scheduledRental.vehicleType?.imageUrlString.isNullOrEmpty()) {
                Picasso.with(context)
                    .load(scheduledRental.vehicleType?.imageUrlString)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.car_silhouette))
                    .into(findCachedView(ViewIds.vehicleImage) as ImageView)
            } else {
                Picasso.with(context)
                    .load(R.drawable.car_silhouette)
                    .into(findCachedView(ViewIds.vehicleImage) as ImageView)
            }

            // Only the first add-on is shown. For example, with add-ons [A, B] only A's name
            // appears, while a null or empty list shows the no-add-on text instead.
            if (addonFlow) {
                var addOn: AddOn? = null

                scheduledRental.addons?.let {
                    if (it.isNotEmpty()) {
                        addOn = scheduledRental.addons?.get(0)
                    }
                }

                (findCachedView(ViewIds.addonLayout) as LinearLayout).visibility = (View.VISIBLE)

                addOn?.let {
                    (findCachedView(ViewIds.addonNameText) as TextView).text = it.displayName
                    (findCachedView(ViewIds.addonNameText) as TextView).visibility = (View.VISIBLE)
                    (findCachedView(ViewIds.noAddonText) as TextView).visibility = (View.GONE)
                    // The distance charge note is only ever turned on here; for other charge types
                    // it keeps the layout's visibility.
                    if (it.chargeType == AddOn.ChargeType.ADDON_CHARGE_TYPE_DISTANCE) {
                        (findCachedView(ViewIds.distanceChargeText) as TextView).visibility =
                            (View.VISIBLE)
                    }
                } ?: run {
                    (findCachedView(ViewIds.addonNameText) as TextView).visibility = (View.GONE)
                    (findCachedView(ViewIds.noAddonText) as TextView).visibility = (View.VISIBLE)
                }
                (findCachedView(ViewIds.addonInfoText) as TextView).visibility = (View.VISIBLE)
            }
        }


        (findCachedView(ViewIds.backToHomeButton) as DebouncingButton).setOnClickListener { view ->
            onBackToHomeClicked(view)
        }

        // This view is looked up directly instead of through the cache, and the safe calls skip it
        // when there is no view or no such id.
        val vehicleInfoLayout = view?.findViewById<TextView>(R.id.vehicle_info)
        vehicleInfoLayout?.visibility = if (showVehicleInfo) View.VISIBLE else View.GONE
    }

    /**
     * Logs the tap, tells the listener, then dismisses the sheet. The listener therefore runs
     * while the sheet is still attached.
     */
    private fun onBackToHomeClicked(view: View) {
        val backToHomeTapEvent = getString(R.string.scheduled_rental_create_back_to_home_clicked)
        AnalyticsTracker2.trackAnalyticsEvent(backToHomeTapEvent, "button")
        rentalReceiptListener.onBackToHome()
        dismiss()
    }
}
