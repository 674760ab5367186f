/*
 * A pricing bottom sheet for one vehicle that lists its price rows and lets the user reserve it,
 * either normally or as an instant rental. create packs the vehicle, pricing, optional card and
 * card list into arguments and hands over the router. onCreate reads the pricing back, and
 * onCreateView inflates one layout and binds every inherited sub-binding to its root.
 * onViewCreated fills the price rows, brands the reserve button, wires clicks and subscribes to
 * network state, which onDestroyView disposes. Reservations go to the VehicleSelectionFragment
 * nested inside CarsharingFragment.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gigcarshare.R
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.PricingDetailsBinding
import app.ui.binding.PricingDetailsBinding2
import app.ui.binding.BaseFragment2
import app.ui.binding.RangeSeatsInfoBinding
import app.ui.binding.ShadowImagesBinding
import app.util.ActionBarBranding
import app.util.BusinessModeHelper
import app.util.PrefsStore
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.PricingInfo
import com.lordedex.api.impl.responses.PricingItem
import com.lordedex.api.impl.responses.PricingSnapshot
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.bean.VehicleReservation
import com.lordedex.massiv.model.DetailsCreditCardData
import com.lordedex.massiv.util.MainActivityRouter
import text.EditableUtils

class PricingDetailsFragment : VehicleDetailsBottomSheet() {
    /**
     * Set in onViewCreated only when a context exists; cleared in onDestroyView so no network
     * callback reaches the bindings of a destroyed view.
     */
    private var networkSubscription: Observable? = null;

    companion object FACTORY {
        fun create(
            vehicle: Vehicle,
            pricingInfo: PricingInfo,
            creditCard: DetailsCreditCardData?,
            availableCreditCards: ArrayList<CreditCard>,
            mainFlowController: MainActivityRouter
        ): PricingDetailsFragment {
            val args = Bundle().apply {
                putParcelable("VEHICLE", vehicle)
                putParcelable("PRICING", pricingInfo)
                // When the card is null its key is omitted, so a later lookup of "CREDIT_CARD"
                // yields null.
                if (creditCard != null)
                    putParcelable("CREDIT_CARD", creditCard)
                putParcelableArrayList("AVAILABLE_CREDIT_CARDS", ArrayList(availableCreditCards))
            }

            return PricingDetailsFragment().apply {
                arguments = args
                // The router is a field rather than an argument, so a fragment the system
                // recreates from its arguments alone does not get it back.
                this.mainFlowController = mainFlowController
            }
        }
    }

    private lateinit var pricingInfo: PricingInfo
    private lateinit var binding: PricingDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to non-null PricingInfo throws if arguments or the "PRICING" entry is missing,
        // so the fragment must be built through create.
        pricingInfo = arguments?.getParcelable<PricingInfo>("PRICING") as PricingInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Every sub-binding below binds to this one root, so all their views must sit in this
        // single inflated layout.
        binding = PricingDetailsBinding.inflate(inflater)
        bottomBinding = PricingDetailsBinding2.bind(binding.root)
        topBinding = BaseFragment2.bind(binding.root)
        amenitiesBinding = RangeSeatsInfoBinding.bind(binding.root)
        shadowsBinding = ShadowImagesBinding.bind(binding.root)
        pendingVerificationBinding = PendingVerificationBinding.bind(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        networkSubscription?.dispose()
        networkSubscription = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populatePricingItems()

        context?.apply {
            val businessModeHelper =
                BusinessModeHelper(PrefsStore.getInstance(this), Lordedex.getInstance())

            //Update the "Reserve" button based on the Business Mode
            val businessModeReserveButton = if (businessModeHelper.isBusinessMode) {
                ContextCompat.getDrawable(this, R.drawable.b2b_button_affirmative)
            } else {
                ContextCompat.getDrawable(this, R.drawable.button_affirmative)
            }

            // The !! throws if the chosen drawable cannot be resolved.
            bottomBinding.reservePricingButton.setBackground(businessModeReserveButton!!)

            // Update the text for the "Reserve" Button
            ActionBarBranding.applyButtonBranding(
                bottomBinding.reservePricingButton,
                this,
                R.string.b2b_reserve_with_business,
                if (Lordedex.getInstance().isCustomerLoggedIn()) R.string.instant_rentals_reserve_button else R.string.reserve_car_register_or_login,
                Lordedex.getInstance().settings?.isInstantRentalEnabled() != true
            )
        }

        binding.driverLicenseUpdateView.setMainFlowController(mainFlowController)

        bottomBinding.reservePricingButton.setOnClickListener { onReserveClicked(it) }

        // The instant button stays at its layout visibility unless settings explicitly enable
        // instant rentals; null settings count as disabled.
        if (Lordedex.getInstance().settings?.isInstantRentalEnabled() == true) {
            bottomBinding.instantPricingButton.apply {
                visibility = View.VISIBLE
                setOnClickListener { onInstantReserveClicked(it) }
            }
        }

        context?.apply {
            // Errors are ignored; only the connectivity state is used
            networkSubscription = Lordedex.observeNetwork(this, {}) {
                // Each connectivity change re-applies alpha and enabled state to both buttons,
                // including the instant button while it is hidden.
                updateButtonStates(this, it)
            }
        }
    }

    private fun onReserveClicked(view: View) {
        if (Lordedex.getInstance().isCustomerLoggedIn()) submitReservation(false) else attachToMainActivity()
    }

    private fun onInstantReserveClicked(view: View) {
        if (Lordedex.getInstance().isCustomerLoggedIn()) submitReservation(true) else attachToMainActivity()
    }

    private fun submitReservation(instantRental: Boolean) {
        // Assumes the vehicles map has at least one entry and takes the first entry's pricingId; a
        // null pricing or null map gives a null id.
        val pricingId =
            pricingInfo.pricing?.vehicles?.entries?.iterator()?.next()?.value?.pricingId
        val vehicleReservation = VehicleReservation(currentVehicle(), pricingId);

        (activity?.supportFragmentManager?.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment?)?.let {
            it.childFragmentManager.findFragmentByTag(VehicleSelectionFragment.TAG)
                ?.let { it as VehicleSelectionFragment }?.let {
                    if (instantRental) {
                        it.onInstantRentalClicked(vehicleReservation)
                    } else {
                        it.onReserveClicked(vehicleReservation)
                    }
                    dismiss()
                }
        }
    }

    private fun updateButtonStates(context: Context, isNetworkAvailable: Boolean) {
        applyButtonAlpha(context, bottomBinding.reservePricingButton, isNetworkAvailable)
        applyButtonAlpha(context, bottomBinding.instantPricingButton, isNetworkAvailable)
    }

    /**
     * Both alphas are read as raw floats from dimension resources through TypedValue; offline, the
     * button takes the disabled alpha and is also disabled, so taps do nothing.
     */
    private fun applyButtonAlpha(context: Context, button: Button, isNetworkAvailable: Boolean) {
        val resources = context.resources
        val enabledAlphaValue = TypedValue()
        resources.getValue(R.dimen.enabled_button_alpha, enabledAlphaValue, true)
        val alphaValue = TypedValue()
        resources.getValue(R.dimen.disabled_button_alpha_value, alphaValue, true)
        button.alpha = if (isNetworkAvailable) enabledAlphaValue.float else alphaValue.float
        button.setEnabled(isNetworkAvailable)
    }

    private fun populatePricingItems() {
        binding.pricingItems.removeAllViews()

        val pricingStrategy = pricingInfo.pricing?.vehicles?.entries?.iterator()?.next()?.value

        // The fees section is hidden only for a non-null empty list; a null list leaves it visible
        // with no rows.
        if (pricingStrategy?.additionalFees?.size == 0) {
            binding.additionalFeesView.visibility = View.GONE
        }

        pricingStrategy?.apply {
            val pricingItems = mutableListOf<PricingItem>()
            val additionalPricingItems = mutableListOf<PricingItem>()

            // Time/distance pricing shows per-unit items followed by packages, and any other type
            // shows packages only; e.g. 2 pricing items and 1 package give 3 rows for
            // time/distance but 1 otherwise.
            when (pricingStrategy.preferredPreferredPricingType) {
                PricingSnapshot.PreferredPricingType.TIME_DISTANCE_BASED_PRICING -> {
                    pricingStrategy.pricingItems?.forEach { pricingItems.add(it) }
                    pricingStrategy.packageItems?.forEach { pricingItems.add(it) }
                }
                else -> {
                    pricingStrategy.packageItems?.forEach { pricingItems.add(it) }
                }
            }

            pricingStrategy.additionalFees?.forEach { additionalPricingItems.add(it) }

            pricingItems.forEach {
                addPricingItemView(binding.pricingItems, it, pricingStrategy)
            }
            additionalPricingItems.forEach {
                addPricingItemView(binding.additionalPricingItems, it, pricingStrategy)
            }
        }
    }

    private fun addPricingItemView(parent: LinearLayout, item: PricingItem, pricingStrategy: PricingSnapshot) {
        // Inflate a new view for the pricing item.
        val itemView = layoutInflater.inflate(R.layout.pricing_item, topBinding.layoutTop, false)
        val label = itemView.findViewById<TextView>(R.id.tv_pricing_info_label)
        val amount = itemView.findViewById<TextView>(R.id.tv_pricing_info_amount)
        val icon = itemView.findViewById<ImageView>(R.id.iv_pricing_info_icon)
        val amountDiscount = itemView.findViewById<TextView>(R.id.tv_pricing_info_amount_discount)
        // The disclaimer is one shared view that every row resets, so the last row processed, an
        // additional fee if any exist, decides whether it shows.
        val disclaimer = binding.pricingDiscountDisclaimer

        label.text = item.labelDisplayText
        amount.text = item.amountDisplayText

        // initially set the values to GONE
        disclaimer.visibility = View.GONE
        amountDiscount.visibility = View.GONE


        // Needs the setting on plus a base amount or a non-empty description; e.g. with no base
        // amount but a description, the discount view shows empty text while the disclaimer shows
        // the description.
        if (Lordedex.getInstance().settings?.showBasePricingInApp == true && (item.baseAmountDisplayText != null || !pricingStrategy.inAppDescription.isNullOrEmpty())) {
            // Shows the base amount when showBasePricingInApp is on
            amountDiscount.apply {
                visibility = View.VISIBLE
                text = item.baseAmountDisplayText?.let{ EditableUtils.format(it) }
            }

            // Changes Disclaimer visiblity to visible
            disclaimer.visibility = View.VISIBLE

            // Sets text to the Disclaimer
            disclaimer.text = pricingStrategy.inAppDescription
        }

        parent.addView(itemView)

        // Only parking rows under time/distance pricing get this icon; every other row keeps the
        // layout's default icon.
        if (pricingStrategy.preferredPreferredPricingType == PricingSnapshot.PreferredPricingType.TIME_DISTANCE_BASED_PRICING) {
            when (item.paymentType) {
                PricingItem.PaymentType.PARK -> {
                    icon.setImageResource(R.drawable.ico_parking_dark)
                }
                else -> {
                }
            }
        }
    }

}
