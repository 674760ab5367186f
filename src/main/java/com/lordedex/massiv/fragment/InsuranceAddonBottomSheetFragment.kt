/*
 * Shows a bottom sheet where the user picks at most one insurance add-on for a vehicle rental and
 * reports the choice to a host. newInstance packs every input into the arguments Bundle.
 * onViewCreated reads them back, matches the preloaded add-on against the list, and binds the
 * vehicle header, price summary and list. List taps go through onAddOnSelected, which updates
 * selectedAddOn, the amenity status, the schedule button and the totals. The schedule button sends
 * the choice to the OnScheduledListener resolved in onAttach, either directly or after a terms
 * confirmation dialog for add-ons whose terms are mandatory.
 */
package com.lordedex.massiv.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.addon.AddOn.ChargeType
import com.lordedex.massiv.adapter.AddOnAdapter
import com.lordedex.massiv.model.VehicleTypeInfo
import app.ui.binding.AddOnTotalBinding
import app.ui.binding.InsuranceAddonListBinding
import app.ui.binding.InsuranceSeatsBinding
import dialog.TermsDialog
import com.squareup.picasso.Picasso as ImageLoader
import app.util.AnalyticsTracker2
import app.util.DialogUtil
import app.util.PriceFormatter
import app.util.ActionBarBranding

/**
 * A [BottomSheetDialogFragment] to pick one insurance add-on from a list.
 * The list of available add-ons is passed in the arguments.
 *
 * Create it with [InsuranceAddonBottomSheetFragment.newInstance].
 */
class InsuranceAddonBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var insuranceAddonAdapter: AddOnAdapter
    private lateinit var onScheduledListener: OnScheduledListener
    private lateinit var binding: InsuranceAddonListBinding
    private lateinit var addonListAmenitiesBinding: InsuranceSeatsBinding
    private lateinit var insuranceAddonListBottomBinding: AddOnTotalBinding

    private lateinit var availableAddons: List<AddOn>
    /**
     * Kept so onDismiss can close a terms dialog that is still showing. It is reset to null after
     * the user accepts or declines.
     */
    private var termsDialog: AlertDialog? = null
    private var isRentalScheduled: Boolean = false
    private var rentalEstimate: String = ""
    private lateinit var vehicleTypeInfo: VehicleTypeInfo
    /**
     * Current choice, which the adapter callback changes. Null means no add-on, and then the
     * schedule click reports null to the listener.
     */
    private var selectedAddOn: AddOn? = null
    /**
     * The add-on the sheet opened with, if any. selectAddOn compares it by id to decide whether an
     * already scheduled rental has a change worth saving.
     */
    private var initialAddOn: AddOn? = null
    private var currencyPrefix = ""
    private var currencySuffix = ""

    /**
     * Lazy because requireContext throws until the fragment is attached. The first read happens in
     * onViewCreated.
     */
    private val priceFormat: String by lazy { requireContext().getString(R.string.price_display_format) }

    private var isBusinessProfileSelected: Boolean = false

    interface OnScheduledListener {
        /**
         * This method is called when the user has decided to schedule a rental with the
         * selected add-on.
         *
         * @param addOnChanges a Map whose key is the [AddOn] that the user has selected and whose
         * value tells whether its terms and conditions were accepted, or null if no add-on is selected.
         */
        fun onScheduled(addOnChanges: Map<AddOn, Boolean>?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting Context is checked before the parent fragment, so an implementing activity
        // wins even when the parent fragment also implements the interface. onScheduledListener is
        // lateinit and is set here, before any click can use it.
        onScheduledListener = when {
            context is OnScheduledListener -> context
            parentFragment is OnScheduledListener -> parentFragment as OnScheduledListener
            else -> throw ClassCastException(
                "Caller must implement InsuranceAddonBottomSheetFragment.OnScheduledListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog builds the dialog, or the theme is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog is captured here and passed as the first argument, because onDialogShown
        // needs it as a BottomSheetDialog. The listener's own argument goes unused.
        dialog.setOnShowListener { onDialogShown(dialog, it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the dialog adds the returned root itself. The two
        // nested bindings are cached so later methods can reach the amenity and footer views
        // directly.
        val insuranceAddonListViewBinding = InsuranceAddonListBinding.inflate(inflater, container, false)
        binding = insuranceAddonListViewBinding
        addonListAmenitiesBinding = binding.addonAmenities
        insuranceAddonListBottomBinding = binding.insuranceAddonListBottom
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every way the sheet closes, including dismiss() from onTermsAccepted and taps
        // on the container. It also closes a terms dialog left open, so that dialog does not
        // outlive the sheet.
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.update_add_on_cancel_selected), BUTTON)
        termsDialog?.dismiss()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set values from arguments
        val args = arguments ?: throw IllegalArgumentException(
            "Fragment arguments must contain AvailableVehicleTypeDetail and addon list"
        )
        // A missing estimate becomes an empty string. PriceFormatter then formats that empty
        // string when no add-on supplies its own estimate.
        rentalEstimate = args.getString(KEY_RENTAL_ESTIMATE) ?: ""
        // With no list in the arguments the sheet shows an empty list, and setupAddOnList gets
        // index -1.
        availableAddons = args.getParcelableArrayList<AddOn>(EXTRA_KEY_INSURANCE_ADDON_LIST) ?: listOf()
        isRentalScheduled = args.getBoolean(EXTRA_KEY_RENTAL_SCHEDULED, false)
        // Null when newInstance was given no addOnLoaded, because that key is then never written.
        val addOnToMatch = args.getParcelable<AddOn>(EXTRA_KEY_ADD_ON_LOADED)

        // Prefers the list's instance with the same id, so the highlighted row and the initial
        // selection refer to the same offer data. For example, a loaded add-on with id 7 and a
        // list entry with id 7 resolves to the list entry; with no match the loaded object is used
        // as is.
        initialAddOn = addOnToMatch?.let { addOnToMatch ->
            availableAddons.find { it.id == addOnToMatch.id } ?: addOnToMatch
        }
        // Must run after isRentalScheduled and initialAddOn are set, since selectAddOn reads both.
        // The copy() makes selectedAddOn a different instance from initialAddOn.
        selectAddOn(initialAddOn?.copy())
        // The only argument whose absence throws, because the header cannot be bound without it.
        vehicleTypeInfo = args.getParcelable(EXTRA_KEY_VEHICLE_TYPE_DETAIL) ?: throw IllegalArgumentException(
            "AvailableVehicleTypeDetail can't be null"
        )
        isBusinessProfileSelected = args.getBoolean(EXTRA_KEY_IS_BUSINESS_PROFILE_SELECTED, false)
        // Bundle.getString with a default also returns the default when the stored value is null,
        // as newInstance stores for a null prefix or suffix.
        currencyPrefix = args.getString(KEY_CURRENCY_PREFIX, "")
        currencySuffix = args.getString(KEY_CURRENCY_SUFFIX, "")

        // Initialise RecyclerView
        binding.rvAddonList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The list's size does not depend on its contents here, so RecyclerView can skip
            // re-measuring when items change.
            setHasFixedSize(true)
        }

        // Initialise bottom widget
        insuranceAddonListBottomBinding.addOnRentalEstimateLabel.text = PriceFormatter.formatAmount(
            selectedAddOn?.price?.rentalEstimateWithoutAddonsDisplay ?: rentalEstimate,
            priceFormat,
            currencyPrefix = currencyPrefix,
            currencySuffix = currencySuffix
        )

        // Runs after selectAddOn(129), so it overrides the enabled state chosen there. A scheduled
        // rental opens with the button disabled until the user changes the selection. An
        // unscheduled one opens enabled.
        insuranceAddonListBottomBinding.scheduleRentalWithAddon.setEnabledWithAlpha(!isRentalScheduled)

        // The same button means "update add-ons" for a scheduled rental and "schedule" otherwise.
        // onScheduleClicked picks its analytics key by the same flag.
        insuranceAddonListBottomBinding.scheduleRentalWithAddon.text = when (isRentalScheduled) {
            true -> {
                getString(R.string.btn_update_insurance_addons)
            }
            false -> {
                getString(R.string.schedule_button)
            }
        }

        // Tapping the sheet's container closes it without reporting anything to the listener.
        binding.addonContainer.setOnClickListener { onCancelClicked(it) }

        if (!isRentalScheduled) {
            this.context?.let {
                // Only unscheduled rentals get the reserve styling, chosen by whether the business
                // profile is selected. Button branding is applied after the background is set.
                insuranceAddonListBottomBinding.scheduleRentalWithAddon.background = if (isBusinessProfileSelected) {
                    ContextCompat.getDrawable(it, R.drawable.b2b_scheduled_rental_reserve_button_selector)
                } else {
                    ContextCompat.getDrawable(it, R.drawable.scheduled_rental_reserve_button_selector)
                }

                ActionBarBranding.applyButtonBranding(
                    insuranceAddonListBottomBinding.scheduleRentalWithAddon, it, R.string.b2b_schedule_with_business, R.string.schedule_button, true
                )
            }
        }

        insuranceAddonListBottomBinding.scheduleRentalWithAddon.setOnClickListener { onScheduleClicked(it) }

        // Must follow the estimate label set above, because the no-add-on branch copies that
        // label's text into the total.
        bindPriceSummary(initialAddOn)

        // Bind vehicle type info
        bindVehicleInfo(vehicleTypeInfo)

        // Bind addons
        setupAddOnList(availableAddons)
    }

    private fun setupAddOnList(addOnList: List<AddOn>) {
        // indexOfFirst gives -1 when no item's id matches the current selection. That value is
        // passed to the adapter unchanged.
        val selectedItemIndex = addOnList.indexOfFirst { it.id == selectedAddOn?.id }
        insuranceAddonAdapter =
            AddOnAdapter(addOnList, selectedItemIndex, ::onAddOnSelected) { it?.let(::onAddOnsTermsClicked) }
        binding.rvAddonList.adapter = insuranceAddonAdapter
    }

    private fun bindVehicleInfo(vehicleTypeInfo: VehicleTypeInfo) {
        // A null or empty image URL falls back to the bundled car silhouette drawable.
        if (vehicleTypeInfo.imageUrlString.isNullOrEmpty()) {
            ImageLoader.with(context).load(R.drawable.car_silhouette).into(binding.pricingDetailsVehicle)
        } else {
            ImageLoader.with(context).load(vehicleTypeInfo.imageUrlString).into(binding.pricingDetailsVehicle)
        }

        binding.tvPricingVehicleMake.text = vehicleTypeInfo.vehicleMake
        addonListAmenitiesBinding.seatsAmount.text = vehicleTypeInfo.maximumNumberOfPassengers.toString()
    }

    private fun onScheduleClicked(view: View) {
        val analyticsKey = when (isRentalScheduled) {
            true -> R.string.update_add_on_save_selected
            false -> R.string.add_ons_schedule_selected
        }
        AnalyticsTracker2.trackAnalyticsEvent(getString(analyticsKey), BUTTON)
        // Three outcomes: mandatory terms open a confirmation dialog, and the listener is told
        // only after the user accepts. Otherwise the add-on is reported mapped to false. With
        // nothing selected, null is reported. None of these paths dismisses the sheet here.
        selectedAddOn?.let {
            if (it.isTermsConditionsMandatory) {
                termsDialog = DialogUtil.buildAlertWithActions(
                    requireContext(),
                    getString(R.string.accept_terms_title),
                    getString(R.string.accept_terms_message),
                    getString(R.string.accept),
                    { _, _ -> onTermsAccepted(it) },
                    getString(R.string.cancel),
                    { _, _ -> onTermsDeclined(it) }
                )
                // The terms-shown screen event is tracked right after show(), separate from the
                // button event logged above.
                termsDialog?.show()
                AnalyticsTracker2.trackAnalyticsEvent(
                    getString(R.string.add_ons_terms_and_conditions_modal_shown),
                    SCREEN
                )
            } else {
                onScheduledListener.onScheduled(mapOf(it to false))
            }
        } ?: onScheduledListener.onScheduled(null)
    }

    private fun onAddOnSelected(addOn: AddOn?) {
        // selectAddOn updates the state and button first, then the summary is rebound from the
        // updated selectedAddOn.
        selectAddOn(addOn)
        bindPriceSummary(selectedAddOn)
    }

    private fun onAddOnsTermsClicked(addOn: AddOn) {

        AnalyticsTracker2.trackEventWithFields(
            getString(R.string.add_ons_terms_and_conditions_selected),
            BUTTON,
            getString(R.string.key_addon_id),
            addOn.id.toString()
        )

        // An add-on without a terms URL still logs the click above, but opens no dialog.
        addOn.termsConditionUrl?.let {
            TermsDialog.show2(
                childFragmentManager,
                it,
                getString(R.string.lopd_url_2)
            )
            AddOnsTermsLogger(this)()
        }
    }

    private fun onTermsAccepted(addOn: AddOn) {

        AnalyticsTracker2.trackEventWithFields(
            getString(R.string.add_ons_terms_and_conditions_accepted_selected),
            BUTTON,
            getString(R.string.key_addon_id),
            addOn.id.toString()
        )

        // The true value marks the terms as accepted. The sheet is dismissed only on this path.
        onScheduledListener.onScheduled(mapOf(addOn to true))
        dismiss() // dismiss bottom sheet after agreeing terms and conditions mandated insurance
        termsDialog = null
    }

    private fun onTermsDeclined(addOn: AddOn) {
        AnalyticsTracker2.trackEventWithFields(
            getString(R.string.add_ons_terms_and_conditions_cancel_selected),
            BUTTON,
            getString(R.string.key_addon_id),
            addOn.id.toString()
        )
        // Declining only logs and forgets the dialog. The selection and the open sheet stay as
        // they were, so the user can pick again.
        termsDialog = null
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Called once during setup and then on every list tap, always before bindPriceSummary.
     */
    private fun selectAddOn(addOn: AddOn?) {
        selectedAddOn = addOn
        when {
            addOn == null -> {
                addonListAmenitiesBinding.insuranceIcon.setImageResource(R.drawable.ico_insurance_unselected)
                addonListAmenitiesBinding.insuranceStatus.text = getString(R.string.attribute_available)
            }
            else -> {
                addonListAmenitiesBinding.insuranceIcon.setImageResource(R.drawable.ico_insurance_selected)
                addonListAmenitiesBinding.insuranceStatus.text = getString(R.string.attribute_added)
            }
        }
        when {
            // For an unscheduled rental the button stays as onViewCreated set it, whatever is
            // picked.
            !isRentalScheduled -> {
                // do nothing
                return
            }
            // With no starting add-on, the button is enabled only once something is picked.
            initialAddOn == null -> {
                insuranceAddonListBottomBinding.scheduleRentalWithAddon.setEnabledWithAlpha(addOn != null)
            }
            // With a starting add-on of id 7, picking id 7 again disables the button. Picking id
            // 9, or clearing the choice, enables it because either one is a change.
            initialAddOn != null -> {
                insuranceAddonListBottomBinding.scheduleRentalWithAddon.setEnabledWithAlpha(
                    addOn == null || initialAddOn?.id != addOn.id
                )
            }
        }
    }

    private fun bindPriceSummary(addOn: AddOn?) {
        // The add-on branch fills total, add-on price and estimate from the add-on's own price
        // fields. The estimate falls back to the rentalEstimate argument.
        addOn?.let {
            insuranceAddonListBottomBinding.addOnTotalLabel.text = it.price?.amountDisplay
            // When addOnPriceDisplay is null, distance-charged add-ons show their rateDisplay
            // instead.
            insuranceAddonListBottomBinding.addOnInsuranceLabel.text = it.price?.addOnPriceDisplay
                ?: if (it.chargeType == ChargeType.ADDON_CHARGE_TYPE_DISTANCE) { it.rateDisplay } else { it.price?.addOnPriceDisplay }

            insuranceAddonListBottomBinding.addOnRentalEstimateLabel.text =
                PriceFormatter.formatAmount(
                    it.price?.rentalEstimateWithoutAddonsDisplay ?: rentalEstimate,
                    priceFormat,
                    currencyPrefix = currencyPrefix,
                    currencySuffix = currencySuffix
                )

            // The note is shown only for distance-charged add-ons.
            insuranceAddonListBottomBinding.timeAndDbaNote.visibility =
                if (it.chargeType == ChargeType.ADDON_CHARGE_TYPE_DISTANCE) { View.VISIBLE } else { View.GONE }
        } ?: run {
            // With no add-on, the add-on price is formatted from a null amount. The total copies
            // the estimate label, which keeps whatever text was last written to it, possibly from
            // a previously selected add-on.
            insuranceAddonListBottomBinding.addOnInsuranceLabel.text = PriceFormatter.formatAmount(
                null,
                priceFormat,
                currencyPrefix = currencyPrefix,
                currencySuffix = currencySuffix
            )
            insuranceAddonListBottomBinding.addOnTotalLabel.text =
                insuranceAddonListBottomBinding.addOnRentalEstimateLabel.text
            insuranceAddonListBottomBinding.timeAndDbaNote.visibility = View.GONE
        }
    }

    private fun onDialogShown(dialogInterface: DialogInterface?, @Suppress("UNUSED_PARAMETER") dialogInterface2: DialogInterface) {
        // Find bottom sheet, expand it and make it draggable
        val sheetDialog = dialogInterface as BottomSheetDialog
        // Looks up the Material bottom sheet container by its library id. If it is not found,
        // expanding is skipped but the screen event is still logged.
        val bottomSheet = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            BottomSheetBehavior.from(it).apply {
                // Set initial state as expanded
                state = BottomSheetBehavior.STATE_EXPANDED
                // Set draggable
                isDraggable = true
            }
        }

        // log dialog open analytics
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.add_ons_screen_shown), SCREEN)
    }

    companion object {
        /**
         * Category strings passed to AnalyticsTracker2 alongside each event name.
         */
        private const val BUTTON = "button"
        private const val SCREEN = "screen"

        /**
         * Argument keys shared by newInstance and onViewCreated, so each pair must stay identical.
         */
        private const val EXTRA_KEY_INSURANCE_ADDON_LIST = "available_insurance_addons"
        private const val KEY_RENTAL_ESTIMATE = "rental_estimate"
        private const val EXTRA_KEY_VEHICLE_TYPE_DETAIL = "available_vehicle_type"
        private const val EXTRA_KEY_RENTAL_SCHEDULED = "is_rental_scheduled"
        private const val EXTRA_KEY_ADD_ON_LOADED = "selected_insurance_addon"
        private const val EXTRA_KEY_IS_BUSINESS_PROFILE_SELECTED =
            "is_business_profile_selected"
        private const val KEY_CURRENCY_PREFIX = "currency_prefix"
        private const val KEY_CURRENCY_SUFFIX = "currency_suffix"

        /**
         * Retrieves a new [InsuranceAddonBottomSheetFragment] instance
         *
         * @param rentalEstimate a formatted string with the price of the vehicle's reserved rental
         * @param vehicleTypeInfo the [VehicleTypeInfo] instance of the booking's vehicle.
         * @param availableAddOns a list of [AddOn]s offered on the booking's vehicle.
         * @param addOnLoaded an [AddOn] instance that will be preselected, if any.
         * @param isRentalScheduled whether or not the rental is scheduled.
         * @param isBusinessProfileSelected whether the booking will have the business profile toggle on.
         * @param currencyPrefix the prefix of the currency to display.
         * @param currencySuffix the suffix of the currency to display.
         * @return a fresh [InsuranceAddonBottomSheetFragment] instance with the arguments populated
         */
        @Suppress("LongParameterList")
        fun newInstance(
            rentalEstimate: String?,
            vehicleTypeInfo: VehicleTypeInfo,
            availableAddOns: List<AddOn>,
            addOnLoaded: AddOn? = null,
            isRentalScheduled: Boolean = false,
            isBusinessProfileSelected: Boolean = false,
            currencyPrefix: String? = null,
            currencySuffix: String? = null
        ) = InsuranceAddonBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_RENTAL_ESTIMATE, rentalEstimate)
                putParcelable(EXTRA_KEY_VEHICLE_TYPE_DETAIL, vehicleTypeInfo)
                // putParcelableArrayList requires an ArrayList, so the incoming List is copied
                // into one.
                putParcelableArrayList(EXTRA_KEY_INSURANCE_ADDON_LIST, ArrayList(availableAddOns))
                putBoolean(EXTRA_KEY_RENTAL_SCHEDULED, isRentalScheduled)
                // Written only when present, which is what makes initialAddOn null for a sheet
                // opened without a preselection.
                addOnLoaded?.let { putParcelable(EXTRA_KEY_ADD_ON_LOADED, it) }
                putBoolean(EXTRA_KEY_IS_BUSINESS_PROFILE_SELECTED, isBusinessProfileSelected)
                // Null values are stored as is. onViewCreated turns them into empty strings
                // through getString's default.
                putString(KEY_CURRENCY_PREFIX, currencyPrefix)
                putString(KEY_CURRENCY_SUFFIX, currencySuffix)
            }
        }
    }
}
