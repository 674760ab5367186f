/*
 * A bottom sheet that shows one vehicle's picture, plate, seat count and remaining range, the
 * customer's default payment card and a pending-verification banner. onCreate reads the vehicle
 * and optional card data from the arguments. onCreateView binds several binding wrappers to one
 * inflated root, and onViewCreated fills them in, watching a ViewModel for the vehicle type.
 * Tapping the card either fetches cards and adds a child picker or business-entity fragment, or
 * hands off to the router. When the picker calls back through onDismissed, cards are fetched again
 * and the in-use card is rebound. A verification observer lives from onResume to onPause.
 */
package com.lordedex.massiv.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.availability.IdentityVerificationBanner
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.model.DetailsCreditCardData
import com.lordedex.massiv.util.BraintreePaymentHelper
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.util.MainActivityRouter
import com.lordedex.massiv.util.RegistrationStepsManager
import app.ui.binding.BaseDetailsBinding
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.PricingDetailsBinding2
import app.ui.binding.BaseFragment2
import app.ui.binding.RangeSeatsInfoBinding
import app.ui.binding.ShadowImagesBinding
import app.util.BusinessModeHelper
import app.util.DistanceUtil
import app.util.FragmentNavigator
import app.util.PrefsStore
import com.squareup.picasso.Picasso as ImageLoader
import app.viewmodel.VehicleTypeViewModel

/**
 * Subclasses can replace currentVehicle, bindDefaultCardView and showNextStep. The loading methods
 * of LoadingCapableActivity are forwarded to the host activity.
 */
abstract class VehicleDetailsBottomSheet : BottomSheetDialogFragment(),
    CreditCardPickerSheet.CardListUpdateListener, LoadingCapableActivity {

    /**
     * Set in onCreate from the VEHICLE argument. The cast there throws if that argument is
     * missing, so every caller must supply it.
     */
    private lateinit var vehicle: Vehicle
    private lateinit var binding: BaseDetailsBinding

    /**
     * Argument keys, all read once in onCreate.
     */
    companion object {
        private const val VEHICLE = "VEHICLE"
        private const val AVAILABLE_CREDIT_CARDS = "AVAILABLE_CREDIT_CARDS"
        private const val CREDIT_CARD = "CREDIT_CARD"
    }

    private lateinit var vehicleTypesViewModel: VehicleTypeViewModel

    /**
     * Null unless the CREDIT_CARD argument is present or an in-use card is found after a refresh.
     * Null, or a blank type or tag, shows the no-card state and also routes card taps to the
     * router instead of the picker.
     */
    private var creditCardData: DetailsCreditCardData? = null

    /**
     * Starts as the AVAILABLE_CREDIT_CARDS argument and is replaced on every successful fetch.
     * showNextStep builds the picker from whatever list is held here.
     */
    private var creditCards: ArrayList<CreditCard>? = null

    /**
     * All five wrappers are bound to the same root in onCreateView, so they are usable only after
     * that call.
     */
    protected lateinit var bottomBinding: PricingDetailsBinding2
    protected lateinit var topBinding: BaseFragment2
    protected lateinit var amenitiesBinding: RangeSeatsInfoBinding
    protected lateinit var shadowsBinding: ShadowImagesBinding
    protected lateinit var pendingVerificationBinding: PendingVerificationBinding

    // verification observable
    private var verificationObservable: Observable? = null

    /**
     * Null errors are dropped; any other error goes to ErrorHandler's toast path together with
     * this sheet.
     */
    protected val onError: (Error?) -> Unit = { error ->
        if (error != null) {
            ErrorHandler.handleErrorWithToast(true, error, this, null)
        }
    }

    /**
     * Public so a caller can assign it before onCreate. Otherwise onCreate takes it from a
     * MainActivity host. onViewCreated reads it, so it must be set by then or the lateinit access
     * throws.
     */
    lateinit var mainFlowController: MainActivityRouter

    protected lateinit var profileTypeHelper: BusinessModeHelper

    protected lateinit var registrationFlowHelper: RegistrationStepsManager

    /**
     * Notified after each post-dismissal card refresh finishes.
     */
    var listener: Listener? = null

    interface Listener {
        fun onDefaultCardSelected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect before the dialog is created, which is why it sits here
        // rather than in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
        val activity = activity
        // The isInitialized check keeps a router that was already injected from being replaced by
        // the host's one.
        if (activity != null && !this::mainFlowController.isInitialized) {
            if (activity is MainActivity)
                mainFlowController = activity.router
        }

        vehicle = arguments?.getParcelable<Vehicle>(VEHICLE) as Vehicle

        creditCards = arguments?.getParcelableArrayList<CreditCard>(AVAILABLE_CREDIT_CARDS)

        // Without this key creditCardData stays null, which leads bindDefaultPaymentCard to show
        // the no-card state.
        if (arguments?.containsKey(CREDIT_CARD) == true) {
            this.creditCardData =
                arguments?.getParcelable<DetailsCreditCardData>(CREDIT_CARD) as DetailsCreditCardData
        }

        // The ViewModel is scoped to this fragment. Passing the vehicle here lets it publish the
        // matching type, which onViewCreated observes.
        vehicleTypesViewModel = ViewModelProvider(this).get(VehicleTypeViewModel::class.java)
        vehicleTypesViewModel.setVehicle(vehicle)

        profileTypeHelper = BusinessModeHelper(
            PrefsStore.getInstance(requireContext()), Lordedex.getInstance()
        )
        // Uses the same profile helper built above, so deferred-payment and registration checks
        // read the same stores.
        registrationFlowHelper = RegistrationStepsManager.FACTORY.getInstance(Lordedex.getInstance(), profileTypeHelper)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BaseDetailsBinding.inflate(inflater, container, false)

        // Each wrapper looks up its own views inside the single inflated root; none inflates a
        // layout of its own.
        amenitiesBinding = RangeSeatsInfoBinding.bind(binding.getRoot())
        shadowsBinding = ShadowImagesBinding.bind(binding.getRoot())
        bottomBinding = PricingDetailsBinding2.bind(binding.getRoot())
        topBinding = BaseFragment2.bind(binding.getRoot())
        pendingVerificationBinding = PendingVerificationBinding.bind(binding.getRoot())

        // The super result is ignored; the sheet's own root is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.getRoot()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so at most one verification observer exists, and only while the
        // sheet is resumed.
        verificationObservable?.dispose()
    }

    override fun onResume() {
        // The first callback does nothing. The second re-runs the banner setup each time it fires,
        // so the banner follows status changes while the sheet is visible.
        super.onResume()
        // customer verification update
        verificationObservable = Lordedex.getInstance().observeCustomerForVerificationStatus(
            { },
            { setupPendingVerification() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind vehicle details
        bindVehicleDetails()
        // Needs mainFlowController to be set already (see its field).
        binding.driverLicenseUpdateView.setMainFlowController(mainFlowController)

        // bind vehicle type details
        vehicleTypesViewModel.vehicleTypeLiveData.observe(
            getViewLifecycleOwner(),
            Observer { this.onVehicleTypeChanged(it) })

        // Open hook; the default binds the card row inside the pricing section.
        bindDefaultCardView()

        // setup scroll listeners for showing and hiding views
        setupScrollListeners()

        // Logged out, the banner is simply pushed away. Logged in with no pending verification, it
        // is pushed away too, but the click handler and banner setup still run. The banner helper
        // receives the registration helper, so it can act on the current status.
        if (Lordedex.getInstance().isCustomerLoggedIn()) {
            if (!IdentityVerificationBanner.isVerificationPending(registrationFlowHelper)) {
                hideBottomButton()
            }
            pendingVerificationBinding.pendingLayout.setOnClickListener { view1: View? -> this.onRegisterClick(view1) }
            // set up pending verification UI
            setupPendingVerification()
        } else {
            hideBottomButton()
        }
    }

    /**
     * Open so subclasses can supply a different vehicle than the argument one.
     */
    open fun currentVehicle(): Vehicle {
        return vehicle
    }

    /**
     * Does nothing unless the host is MainActivity.
     */
    protected fun attachToMainActivity() {
        val activity = getActivity()
        if (activity != null && activity is MainActivity) {
            mainFlowController.openRegistration(activity)
        }
    }

    protected fun updateCreditCardData(data: DetailsCreditCardData?) {
        creditCardData = data
    }

    /**
     * Called by the card picker. It does a non-forced fetch and ignores errors. The field
     * creditCards is assigned the fetched list just before this callback, so searching it searches
     * the fresh cards.
     */
    override fun onDismissed() {
        fetchPaymentCards(
            false,
            { },
            { cards: List<CreditCard> ->
                val inUseCard = creditCards?.firstOrNull { it.inUse }
                // With no in-use card, both the stored data and the shown card stay as they were,
                // but the listener is still notified.
                if (inUseCard != null) {
                    updateCreditCardData(
                        DetailsCreditCardData(
                            inUseCard.cardType.toString(),
                            inUseCard.lastFourDigits, inUseCard.cardTag.toString()
                        )
                    )
                }
                if (inUseCard != null) BraintreePaymentHelper.bindCreditCard(
                    getContext(), inUseCard,
                    this.bottomBinding.paymentCard.defaultPaymentCardIcon,
                    this.bottomBinding.paymentCard.defaultPaymentCardText
                )

                // notify the listener
                if (listener != null) {
                    listener!!.onDefaultCardSelected()
                }
            })
    }

    open fun bindDefaultCardView() {
        bindDefaultPaymentCard(bottomBinding.paymentCard)
    }

    protected fun bindDefaultPaymentCard(reserveDefaultPaymentCardView: DefaultPaymentCardBinding) {
        // Example: cardType "VISA" with an empty cardTag still falls into the no-card branch.
        if (creditCardData == null || creditCardData!!.cardType.isNullOrEmpty() || creditCardData!!.cardTag.isNullOrEmpty()) {
            BraintreePaymentHelper.bindNoCard(getContext(),  //
                reserveDefaultPaymentCardView.defaultPaymentCardIcon,
                reserveDefaultPaymentCardView.defaultPaymentCardText
            )
        } else {
            BraintreePaymentHelper.bindCardDetails(
                getContext(), creditCardData,
                reserveDefaultPaymentCardView.defaultPaymentCardIcon,
                reserveDefaultPaymentCardView.defaultPaymentCardText
            )
        }

        // onClickListener is declared below, but property initializers run at construction, long
        // before this is called from onViewCreated.
        reserveDefaultPaymentCardView.getRoot()
            .setOnClickListener(onClickListener)
    }

    /**
     * refresh the cards and show the next step if multiple cards are supported, otherwise defer to the main flow
     */
    private val onClickListener =
        View.OnClickListener { view: View? -> this.onDefaultCardClick(view) }

    /**
     * The picker path needs both the multiple-cards setting to be true and a known current card. A
     * null settings object counts as false.
     */
    private fun onDefaultCardClick(v: View?) {
        if (Lordedex.getInstance()
                .settings?.supportForMultiplePaymentCards == true && creditCardData != null
        ) {
            // try to fetch from the network
            fetchPaymentCardsAndRefresh()
        } else {
            mainFlowController.openHomeIfNeeded()
        }
    }

    private fun bindVehicleDetails() {
        // The image loader fetches asynchronously and fills the view when the picture arrives.
        ImageLoader.with(getContext()).load(vehicle.vehiclePicAbsoluteUrl)
            .into(topBinding.pricingVehicleImage)
        this.topBinding.vehicleLicense.setText(vehicle.licensePlateNumber)
    }

    /**
     * Shadows are set once for the current offset, rechecked after layout through
     * ScrollPositionListener, and then updated on every scroll.
     */
    private fun setupScrollListeners() {
        val detailsScroll = binding.detailsScroll

        // initial states
        updateTopShadow(detailsScroll.getScrollY())

        // listen for initial calculation
        detailsScroll.getViewTreeObserver()
            .addOnGlobalLayoutListener(ScrollPositionListener(detailsScroll, this))

        // listen for scrolling from 0
        detailsScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            this.onScrollChanged(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })
    }

    private fun onScrollChanged(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Both shadows use the same rule. Example: scrollY 0 hides them, and scrollY 12 shows
        // them.
        updateTopShadow(scrollY)
        updateBottomShadow(scrollY)
    }

    /**
     * Internal rather than private so other code in the module can call it as well.
     */
    internal fun updateBottomShadow(scrollY: Int) {
        shadowsBinding.bottomShadow.setVisibility(if (scrollY == 0) View.GONE else View.VISIBLE)
    }

    /**
     * Only a zero offset counts as the top; any positive scrollY shows the shadow.
     */
    private fun updateTopShadow(scrollY: Int) {
        shadowsBinding.topShadow.setVisibility(if (scrollY == 0) View.GONE else View.VISIBLE)
    }

    /**
     * Maps the interface's method name onto Fragment.isResumed.
     */
    override fun isResumed2(): Boolean {
        return isResumed()
    }

    private fun bindVehicleType(vehicleType: VehicleType) {
        // The seat count is set even when the type does not match the vehicle. A null passenger
        // count gives null text.
        amenitiesBinding.tvSeatsAmount
            .setText(vehicleType.maximumNumberOfPassengers?.toString())
        // bind vehicle header information
        if (vehicle.isOf(vehicleType)) {
            topBinding.vehicleMake.setText(vehicleType.vehicleDisplayName)
            if (vehicleType.motorType != null) {
                val rangeText = getRangeText(
                    vehicle, vehicleType.motorType,
                    Lordedex.getInstance().settings?.units
                )
                // A null range clears the text instead of leaving an old value.
                this.amenitiesBinding.tvRangeAmount.setText(
                    if (rangeText != null) rangeText else ""
                )
            }
        }

        // Only ELECTRIC gets the charge icon; HYBRID, GAS and a null motor type all get the gas
        // icon.
        amenitiesBinding.ivRange.setImageResource(
            if (vehicleType.motorType === VehicleType.MotorType.ELECTRIC)
                R.drawable.ico_details_charge
            else
                R.drawable.ico_details_gas
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun getRangeText(
        vehicle: Vehicle, motorType: VehicleType.MotorType?, unitType: Settings.UnitType?
    ): String? {
        // Example: a distance of 12.7 becomes 12 through toInt, which truncates rather than
        // rounds, and is formatted with the km or mi abbreviation.
        val distance = getRemainingRange(vehicle, unitType)
        val rangeText: String?
        if (distance != null) {
            val d = distance.toInt()
            val uomAbbreviation =
                if (unitType === Settings.UnitType.METRIC) R.string.kilometer_abbreviation else R.string.mile_abbreviation
            // A null motor type returns null, so no range is shown.
            when (motorType) {
                VehicleType.MotorType.ELECTRIC -> {
                    val context1 = getContext()
                    // Returns null while the sheet has no context, for example when detached.
                    rangeText = if (context1 != null) context1.getString(
                        R.string.vehicle_selection_range_electric,
                        d,
                        getResources().getString(uomAbbreviation)
                    ) else null
                }

                VehicleType.MotorType.HYBRID, VehicleType.MotorType.GAS -> {
                    val context = getContext()
                    rangeText = if (context != null) context.getString(
                        R.string.vehicle_selection_range_gas,
                        d,
                        getResources().getString(uomAbbreviation)
                    ) else null
                }

                else -> return null
            }
        } else {
            rangeText = null
        }

        return rangeText
    }

    /**
     * METRIC converts remainingRangeMeters to kilometres. IMPERIAL uses remainingMileage
     * unchanged. A null unit type, or a missing value for the chosen unit, gives null.
     */
    private fun getRemainingRange(vehicle: Vehicle, unitType: Settings.UnitType?): Double? {
        val range: Double?
        if (unitType === Settings.UnitType.METRIC && vehicle.remainingRangeMeters != null) {
            val remainingRangeMeters = vehicle.remainingRangeMeters
            range =
                if (remainingRangeMeters != null) DistanceUtil.metersToKm(remainingRangeMeters.toDouble()) else null
        } else if (unitType === Settings.UnitType.IMPERIAL && vehicle.remainingMileage != null) {
            range = vehicle.remainingMileage
        } else {
            range = null
        }
        return range
    }

    /**
     * Shifts the banner 500 px down without changing its visibility, so it stays laid out.
     */
    private fun hideBottomButton() {
        // moves the pending verification block out of view
        pendingVerificationBinding.pendingLayout.setTranslationY(500f)
    }

    private fun onVehicleTypeChanged(vehicleType: VehicleType?) {
        if (vehicleType != null) {
            bindVehicleType(vehicleType)
        }
    }

    /**
     * The host must be a BaseActivity, or the cast throws.
     */
    private fun onRegisterClick(v: View?) {
        IdentityVerificationBanner.showVerificationSheet(
            getActivity() as BaseActivity
        )
    }

    // driver pending verification, will lead to sign up flow
    private fun setupPendingVerification() {
        // The banner helper decides what to show from the registration helper's state.
        IdentityVerificationBanner.animateVerificationBanner(
            getContext(),
            pendingVerificationBinding.pendingLayout, registrationFlowHelper
        )
    }

    /**
     * Success and failure both lead to showNextStep. On failure the previously held card list is
     * used.
     */
    private fun fetchPaymentCardsAndRefresh() {
        fetchPaymentCards(onError = { error: Error -> this.showNextStep() })
        { cards: List<CreditCard> -> showNextStep() }
    }

    /**
     * Forces a refresh by default. The list is stored in creditCards before onSuccess runs, so
     * callbacks can read the field.
     */
    private fun fetchPaymentCards(
        forceRefresh: Boolean = true,
        onError: (Error) -> Unit,
        onSuccess: (List<CreditCard>) -> Unit
    ) {
        Lordedex.getInstance().getPaymentCards(forceRefresh, onError)
        { cards: List<CreditCard> ->
            creditCards = cards as ArrayList<CreditCard>
            onSuccess.invoke(cards)
        }
    }

    /**
     * With deferred payment, any existing BusinessEntityFragment is replaced by one named after
     * the customer's company. Nothing is added if there is no logged-in customer, entity or name.
     * Otherwise any open picker is removed and a new one is built from creditCards.
     */
    open fun showNextStep() {
        if (profileTypeHelper.hasDeferredPayment()) {
            FragmentNavigator.removeFragmentByTag(
                getChildFragmentManager(), BusinessEntityFragment::class.java
                    .getSimpleName()
            )

            val customer: Customer? = Lordedex.getInstance().loggedInCustomer
            if (customer != null) {
                val entity: BusinessEntity? = customer.businessEntity
                if (entity != null) {
                    val company = entity.name
                    if (company != null) {
                        FragmentNavigator.addFragment(
                            getChildFragmentManager(),
                            BusinessEntityFragment.newInstance(company),
                            BusinessEntityFragment::class.java
                                .getSimpleName(),
                            false
                        )
                    }
                }
            }
        } else {
            // hide the visible payments sheet if any
            showCardSelector()
            // show card sheet
            var cardPicker: CreditCardPickerSheet? = null
            if (this.creditCards != null) cardPicker = CreditCardPickerSheet.newInstance(
                this.creditCards!!
            )
            // Registering this sheet is what lets the picker call onDismissed.
            if (cardPicker != null) cardPicker.setCardListUpdateListener(this)
            FragmentNavigator.addFragment(
                getChildFragmentManager(),
                cardPicker, CreditCardPickerSheet::class.java.getSimpleName(), false
            )
        }
    }


    // Hide any existing visible card sheet before showing a new one
    private fun showCardSelector() {
        // The tag is the simple class name, matching the one used when the picker is added.
        FragmentNavigator.removeFragmentByTag(
            getChildFragmentManager(), CreditCardPickerSheet::class.java
                .getSimpleName()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // region LoadingCapableActivity

    override fun dismissLoading() {
        // The three loading methods delegate to a BaseActivity host. With any other host they do
        // nothing, and isLoading returns false.
        val activity = getActivity()
        if (activity is BaseActivity) {
            (activity).dismissLoading()
        }
    }

    override fun showLoadingDialog(dismissDelayInMillis: Int) {
        val activity = getActivity()
        if (activity is BaseActivity) {
            (activity).showLoadingDialog(dismissDelayInMillis)
        }
    }

    override fun isLoading(): Boolean {
        val activity = getActivity()
        return activity is BaseActivity && activity.isLoading()
    }

// endregion
}
