/*
 * Extends VehicleDetailsBottomSheet with a radio group of multi-day pricing packages. create packs
 * the vehicle, the cards and the packages into the arguments and sets the router directly on the
 * instance. onCreate reads the packages back, onCreateView inflates one layout and binds the base
 * sheet's binding fields to parts of it, and onViewCreated adds one radio button per package and
 * wires the reserve button. Reserving reads the checked button's tag, so the package stored there
 * when the buttons are built is what gets booked.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.gigcarshare.R
import app.ui.binding.BaseFragment2
import app.ui.binding.MultiDayDetailsFragmentBinding
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.PricingDetailsBinding2
import app.ui.binding.RangeSeatsInfoBinding
import app.ui.binding.ShadowImagesBinding
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.multiday.MultiDayPricingPackage
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.model.DetailsCreditCardData
import com.lordedex.massiv.util.MainActivityRouter

/** Vehicle details sheet offering the multi-day pricing packages; reserving books the checked package. */
class CreditCardSelectionFragment : VehicleDetailsBottomSheet() {

    companion object FACTORY {
        private const val PRICING_PACKAGES = "PRICING_PACKAGES"

        fun create(
            vehicle: Vehicle,
            creditCard: DetailsCreditCardData?,
            availableCreditCards: ArrayList<CreditCard>,
            pricingPackages: List<MultiDayPricingPackage>,
            mainFlowController: MainActivityRouter
        ): CreditCardSelectionFragment {
            val args = Bundle().apply {
                putParcelable("VEHICLE", vehicle)
                // A null card is left out of the bundle rather than stored as null.
                if (creditCard != null)
                    putParcelable("CREDIT_CARD", creditCard)
                // Copied into new ArrayLists because putParcelableArrayList takes an ArrayList and
                // pricingPackages is only a List.
                putParcelableArrayList("AVAILABLE_CREDIT_CARDS", ArrayList(availableCreditCards))
                putParcelableArrayList(PRICING_PACKAGES, ArrayList(pricingPackages))
            }

            return CreditCardSelectionFragment().apply {
                arguments = args
                // The router is set on the instance and is not part of the arguments.
                this.mainFlowController = mainFlowController
            }
        }
    }

    private lateinit var pricingPackages: List<MultiDayPricingPackage>
    private lateinit var binding: MultiDayDetailsFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give an empty list, which simply adds no radio
        // buttons.
        pricingPackages = arguments?.getParcelableArrayList<MultiDayPricingPackage>(PRICING_PACKAGES) ?: emptyList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call's return value is not used; the view this method returns is this class's
        // own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MultiDayDetailsFragmentBinding.inflate(inflater, container, false)
        // Each bind call wraps the same root, so the base sheet's bindings point at views inside
        // this layout. They must be set here, before onViewCreated uses bottomBinding.
        bottomBinding = PricingDetailsBinding2.bind(binding.root)
        topBinding = BaseFragment2.bind(binding.root)
        amenitiesBinding = RangeSeatsInfoBinding.bind(binding.root)
        shadowsBinding = ShadowImagesBinding.bind(binding.root)
        pendingVerificationBinding = PendingVerificationBinding.bind(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.driverLicenseUpdateView.setMainFlowController(mainFlowController)

        pricingPackages.forEachIndexed { index, pricingPackage ->
            binding.pricingPackageOptions.addView(RadioButton(requireContext()).apply {
                // generateViewId gives each button a unique id, which the group needs in order to
                // report checkedRadioButtonId.
                id = View.generateViewId()
                // Metering and amount are separated by two spaces: "3 days" and "$90" give "3 days
                // $90".
                text = "${pricingPackage.meteringValueDisplay}  ${pricingPackage.amountDisplay}"
                tag = pricingPackage
                // The first package starts checked, so Reserve has a selection unless the list is
                // empty.
                isChecked = index == 0
            })
        }

        bottomBinding.reservePricingButton.setText(R.string.instant_rentals_reserve_button)
        bottomBinding.reservePricingButton.setOnClickListener { onReserveClicked(it) }
    }

    private fun onReserveClicked(view: View) {
        // A customer who is not logged in is sent through attachToMainActivity, and nothing is
        // booked.
        if (!Lordedex.getInstance().isCustomerLoggedIn()) {
            attachToMainActivity()
            return
        }
        val checked = binding.pricingPackageOptions
            .findViewById<View>(binding.pricingPackageOptions.checkedRadioButtonId) ?: return
        val pricingPackage = checked.tag as MultiDayPricingPackage
        // The sheet is dismissed only on success; errors go to the base class's onError.
        Carsharing.getInstance().createMultiDayRental(
            vehicle = currentVehicle(),
            terms = pricingPackage.meteringValue,
            onError = onError
        ) { dismiss() }
    }
}
