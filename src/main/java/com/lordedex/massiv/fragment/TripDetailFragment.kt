/*
 * Shows the detail screen for one past trip, driven entirely by the view model's state LiveData.
 * onResume reads the TripActivity from the arguments bundle and asks the view model to load it. A
 * RentalLoaded state stores the rental and binds locations, vehicle, rating, pricing, business,
 * approval, cost center and add-on views. bindTripActivity also starts loading the carsharing
 * service, whose ServiceLoaded state supplies the time zone for the start-end range. The view
 * model must exist before onResume, so it is created in onViewCreated.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.gigcarshare.R
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApprovalStatusType
import com.lordedex.api.impl.responses.businesstobusiness.PaymentType
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.view.PaymentDisplayView
import app.ui.binding.AddonInfoBinding
import app.ui.binding.FragmentPastTripDetailBinding
import dialog.TermsDialog
import ui.toDateTimeInZone
import text.EditableUtils
import app.viewmodel2.TripDetailViewModelFactory
import app.util.AddressMapper
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.PriceFormatter
import app.util.ToastUtils
import com.squareup.picasso.Picasso
import java.util.TimeZone
import dates.TripPolicy
import app.viewmodel.TripDetailViewModel

class TripDetailFragment : BaseFragment3() {

    private lateinit var binding: FragmentPastTripDetailBinding
    /**
     * Bound to the same root as binding, so the add-on views are part of the past-trip layout
     * rather than a second inflation.
     */
    private lateinit var addOnBinding: AddonInfoBinding
    private lateinit var pastTripDetailViewModel: TripDetailViewModel
    /**
     * Read from the arguments in onResume; while it is null no trip detail is requested and the
     * time range and business sections stay unbound.
     */
    private var tripActivity: TripActivity? = null
    /**
     * Set only when a RentalLoaded state arrives. bindTripActivity and bindPaymentDisplays read it
     * without a check, so they must run after that assignment.
     */
    private lateinit var rental: RentalDetail

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPastTripDetailBinding.inflate(inflater, container, false)
        addOnBinding = AddonInfoBinding.bind(binding.root)
        return binding.root
    }

    private fun resendReceipt() {
        // A tap on the email row before the rental has loaded does nothing, not even the analytics
        // event.
        if (!::rental.isInitialized) return
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.trips_past_resend_receipt_clicked), "button")
        pastTripDetailViewModel.emailReceipt(rental)
    }

    /**
     * Runs only when the trip has an approval status; otherwise none of the approver views are
     * touched.
     */
    private fun bindApprovalStatus() {
        tripActivity?.approvalStatus?.let { approvalStatus ->
            with(binding) {
                approverEmailText.visibility = View.VISIBLE
                approverEmailText.text = approvalStatus.managerEmailId
                approverNameText.visibility = View.VISIBLE
                approverNameText.text = approvalStatus.fullName

                // APPROVED and PENDING each pick their own label; any other status leaves
                // approvalByText as the layout set it.
                when (approvalStatus.status) {
                    ApprovalStatusType.APPROVED -> {
                        approvalByText.visibility = View.VISIBLE
                        approvalByText.text = getString(R.string.b2b_approved_by)
                    }

                    ApprovalStatusType.PENDING -> {
                        approvalByText.visibility = View.VISIBLE
                        approvalByText.text = getString(R.string.b2b_approver)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Picks one of three displays. With both names present it joins them with a colon. With only
     * costCenterName present it shows that alone. With neither present it hides the text and its
     * header.
     */
    private fun bindCostCenter() {
        tripActivity?.let { trip ->
            val costCenter = trip.costCenter
            // Blank and null are treated alike for both names, so a whitespace-only name counts as
            // missing.
            val showCostCenter = !costCenter?.name.isNullOrBlank()
            val showCostCenterName = !trip.costCenterName.isNullOrBlank()

            if (showCostCenter) {
                // Here the cost center name is known to be non-blank, so only costCenterName
                // decides between the name alone and the joined form.
                val costCenterName = when {
                    trip.costCenterName.isNullOrBlank() -> trip.costCenter?.name?.let(EditableUtils::toEditable)
                    else -> "${trip.costCenter?.name?.let(EditableUtils::toEditable)}: ${trip.costCenterName}"
                }
                binding.costCenterNameText.text = costCenterName
                binding.costCenterNameText.visibility = View.VISIBLE
                binding.costCenterHeaderText.visibility = View.VISIBLE
            } else if (showCostCenterName) {
                binding.costCenterNameText.text = trip.costCenterName?.let(EditableUtils::toEditable)
                binding.costCenterNameText.visibility = View.VISIBLE
                binding.costCenterHeaderText.visibility = View.VISIBLE
            } else {
                binding.costCenterNameText.visibility = View.GONE
                binding.costCenterHeaderText.visibility = View.GONE
            }
        }
    }

    /**
     * Binds everything that needs the rental and the trip activity together, so it is called only
     * from the RentalLoaded branch after rental is assigned.
     */
    private fun bindTripActivity(activity: TripActivity) {
        // Its result comes back later as a ServiceLoaded state, which triggers bindTimeRange with
        // the service's time zone.
        pastTripDetailViewModel.loadCarsharingService(activity.serviceId)
        // If the fragment has no context, the start location text is set to null.
        binding.startLocationText.text = context?.let {
            val pickUpFormat = it.getString(R.string.pickup_location_format)
            val pickUpText = it.getString(R.string.trips_pick_up_location)
            AddressMapper.formatStartAddress(activity, pickUpFormat, pickUpText)
        }

        // With no end station the end location row is hidden rather than left blank.
        if (activity.endStation != null) {
            val returnFormat = requireContext().getString(R.string.pickup_location_format)
            val returnText = requireContext().getString(R.string.return_text)
            binding.tripsEndLocationText.text =
                AddressMapper.formatEndAddress(activity, returnFormat, returnText)
        } else {
            binding.tripsEndLocationText.visibility = View.GONE
        }

        // The car silhouette is shown until the vehicle image loads; fit and centerCrop scale the
        // image to the view's measured size.
        val builder =
            Picasso.with(context)
                .load(activity.vehicleImageUrlString)
                .placeholder(context?.let { ContextCompat.getDrawable(it, R.drawable.car_silhouette) })
                .centerCrop()
                .fit()
        builder.into(binding.pastTripsVehicleImage)

        // Vehicle name and plate are bound only when the rental carries a vehicle.
        rental.vehicle?.let { vehicle ->
            binding.vehicleNameText.text = if (TextUtils.isEmpty(activity.vehicleName)) "" else activity.vehicleName
            binding.vehicleLicenseNumberText.text = vehicle.licensePlateNumber

            if (AppConfig.isG2App) {
                binding.vehicleLicenseNumberText.setTextColor(
                    requireContext().getColor(R.color.trip_details_vehicle_name_text_color)
                )
            }
        }

        // The rating bar keeps its previous value when the rental has no rating score.
        rental.rating?.score?.let { binding.ratingBar.rating = it.toFloat() }

        // Clears earlier rows so that a repeated RentalLoaded state rebuilds the payment list
        // instead of appending duplicates.
        binding.paymentDisplayList.removeAllViews()
        if (PriceFormatter.isPaymentsEnabled()) {
            bindPaymentDisplays()

            binding.totalPriceText.text = rental.totalToChargeDisplay

            // A business trip whose business entity uses deferred payment shows "billed to" with
            // the business name instead of a card.
            if (TripPolicy.isBusinessTrip(activity) &&
                pastTripDetailViewModel.customer?.businessEntity != null &&
                pastTripDetailViewModel.customer?.businessEntity?.paymentType == PaymentType.DEFERRED) {
                context?.let {
                    val billedToBusinessText = it.getString(R.string.b2b_billed_to_business)
                    val businessName = pastTripDetailViewModel.customer?.businessEntity?.name

                    binding.chargedToCardText.setText(String.format(billedToBusinessText, businessName))
                }
            } else if (rental.payments?.isNotEmpty() == true) {
                context?.let {
                    val chargedToText = it.getString(R.string.trips_charged_to)
                    val lastCardFourDigit =
                        rental.payments?.get(0)?.ccLastFourDigits?.takeIf { digits -> digits.isNotEmpty() }

                    if (lastCardFourDigit != null) {
                        binding.chargedToCardText.setText(String.format(chargedToText, lastCardFourDigit))
                    }
                }
            }
        } else {
            // With payments disabled the whole pricing block is hidden, including totals and
            // payment rows.
            binding.pricingLayout.visibility = View.GONE
        }

        // Default label, replaced below when the trip is a business trip and the customer has a
        // business entity.
        binding.businessReservationText.text = getString(R.string.trips_past_trip_from)

        bindApprovalStatus()
        bindCostCenter()

        // A null customer hides the logo. A customer on a non-business trip leaves the logo's
        // visibility as the layout set it.
        if (pastTripDetailViewModel.customer != null) {
            pastTripDetailViewModel.customer?.businessEntity?.let { businessEntity ->
                if (TripPolicy.isBusinessTrip(activity)) {
                    // The logo is loaded and made visible only when the entity has a logo URL.
                    businessEntity.logoURL?.let { url ->
                        Picasso.with(requireContext())
                            .load(url)
                            .into(binding.businessLogoImage)

                        binding.businessLogoImage.visibility = View.VISIBLE
                    }
                    binding.businessReservationText.text =
                        String.format(getString(R.string.b2b_business_reservation), businessEntity.name ?: "")
                }
            }
        } else {
            binding.businessLogoImage.visibility = View.GONE
        }
    }

    /**
     * Builds "start date start time - end date end time" in the given zone. A missing start leaves
     * only the end part, and a missing end leaves the text ending in " - ".
     */
    private fun bindTimeRange(zone: TimeZone) {
        tripActivity?.let {
            val builder = StringBuilder()

            it.startsOnDate?.let { startsOnDate ->
                builder.apply {
                    append(
                        DateFormatUtils.formatDateTimeLocalized(
                            startsOnDate.toDateTimeInZone(zone),
                            false
                        )
                    )
                    append(" ")
                    append(
                        DateFormatUtils.formatTimeHourMinute(
                            context,
                            startsOnDate.toDateTimeInZone(zone))
                    )
                    append(" - ")
                }
            }

            it.endsOnDate?.let { endsOnDate ->
                builder.apply {
                    append(
                        DateFormatUtils.formatDateTimeLocalized(
                            endsOnDate.toDateTimeInZone(zone),
                            false
                        )
                    )
                    append(" ")
                    append(
                        DateFormatUtils.formatTimeHourMinute(
                            context, endsOnDate.toDateTimeInZone(zone)
                        )
                    )
                }
            }

            binding.startEndDateText.text = builder
        }
    }

    private fun observeTripState() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so binding
        // is never used after that point.
        pastTripDetailViewModel.state.observe(viewLifecycleOwner) { state ->
            handleTripState(state)
        }
    }

    /**
     * Progress states show or dismiss the loading dialog, success and failure show a toast or
     * snackbar, and the two loaded states drive binding.
     */
    private fun handleTripState(state: TripDetailViewModel.TripState?) {
        when (state) {
            is TripDetailViewModel.TripState.ProgressMessage -> showLoadingDialog(state.messageResId)
            is TripDetailViewModel.TripState.SuccessMessage -> context?.let {
                ToastUtils.show(it, state.messageResId)
            }

            is TripDetailViewModel.TripState.Failed -> errorSnackbarHandler(state.error)
            is TripDetailViewModel.TripState.Idle -> dismissLoading()
            is TripDetailViewModel.TripState.RentalLoaded -> {
                // Must precede bindTripActivity, which reads rental directly.
                rental = state.rental
                bindTripActivity(state.tripActivity)

                // Only the trip's first add-on is displayed. A trip without add-ons shows the
                // no-coverage text instead.
                if (state.isInsuranceAddonsEnabled) {
                    val addon = state.tripActivity.addons?.firstOrNull()
                    addon?.let { addOn ->
                        with(addOnBinding) {
                            addonInfoTitle.text = addOn.displayName
                            addonInfoTitle.visibility = View.VISIBLE
                            addonNoCoverage.visibility = View.GONE
                            addonInfoTitle.setTextColor(
                                requireContext().getColor(R.color.trip_details_vehicle_name_text_color)
                            )
                            addonTermsText.visibility = View.VISIBLE
                            // The terms link captures this add-on, so tapping it opens that
                            // add-on's own terms.
                            addonTermsText.setOnClickListener { openAddonTerms(addOn) }
                        }
                    } ?: run {
                        with(addOnBinding) {
                            addonTermsText.visibility = View.GONE
                            addonInfoTitle.visibility = View.GONE
                            addonNoCoverage.visibility = View.VISIBLE
                            addonNoCoverage.setTextColor(
                                requireContext().getColor(R.color.trip_details_vehicle_name_text_color)
                            )
                        }
                    }
                } else {
                    // With insurance add-ons disabled the whole add-on container is hidden.
                    addOnBinding.addonInfoContainer.visibility = View.GONE
                }
            }

            is TripDetailViewModel.TripState.ServiceLoaded -> state.service?.timeZone?.let {
                bindTimeRange(it)
            }
            null -> {}
        }
    }

    /**
     * Does nothing when the add-on has no terms URL. Otherwise it shows the terms dialog and
     * passes a callback that logs the terms-shown event.
     */
    private fun openAddonTerms(addon: AddOn) {
        addon.termsConditionUrl?.let { url ->
            val siteUrl = getString(R.string.lopd_url_2)

            TermsDialog.show2(
                childFragmentManager,
                url,
                siteUrl
            ) { AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.add_ons_terms_and_conditions_shown), "screen") }
        }
    }

    /**
     * Adds one PaymentDisplayView per paymentDisplay entry, passing its index. When pricing is
     * null the views are still added but left unbound. It requires rental to be set.
     */
    fun bindPaymentDisplays() {
        rental.paymentDisplay?.forEachIndexed { index, display ->
            val paymentDisplayView = PaymentDisplayView(requireContext())
            rental.pricing?.let {
                paymentDisplayView.bindPayment(display,
                    it, pastTripDetailViewModel.shouldShowBasePricing(), index)
            }
            binding.paymentDisplayList.addView(paymentDisplayView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory needs the application, so the view model is created here, after the fragment
        // is attached.
        val factory = TripDetailViewModelFactory(application = requireActivity().application)
        pastTripDetailViewModel = ViewModelProvider(this, factory)
            .get(TripDetailViewModel::class.java)

        binding.tripDetailEmailLayout.setOnClickListener { resendReceipt() }
        observeTripState()

        // The rating bar is hidden in this app variant even though bindTripActivity still sets its
        // value.
        if (AppConfig.isG2App) {
            binding.ratingBar.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitleResource(R.string.past_trip_detail_title)

        // Re-read on every resume, so each return to the screen requests the trip detail again.
        tripActivity = arguments?.getParcelable<TripActivity>(RESOURCE_ID)
        tripActivity?.let { activity ->
            pastTripDetailViewModel.loadTripDetail(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * newInstance stores the trip under RESOURCE_ID, the same key onResume reads back.
     */
    companion object Factory {
        const val RESOURCE_ID = "resourceId"
        fun newInstance(resource: TripActivity): TripDetailFragment {
            val fragment = TripDetailFragment()
            val args = Bundle()
            args.putParcelable(RESOURCE_ID, resource)
            fragment.arguments = args
            return fragment
        }
    }
}
