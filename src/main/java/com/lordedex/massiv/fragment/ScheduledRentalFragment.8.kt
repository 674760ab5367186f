package com.lordedex.massiv.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.NumberPicker
import android.widget.TextView
import app.util.FeatureFlags
import ch.BottomSheetViewAnimator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import com.gigcarshare.R
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.Market
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.MainFlowController
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.DriveNowBinding
import app.ui.binding.LayoutOdSrSwitchBinding
import app.ui.binding.LayoutReservedBinding
import app.ui.binding.LayoutVehiclesBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import app.ui.binding.ViewVerificationPendingBinding
import lg.MarketChangeListener
import lg.OnAToBViewScheduledListener
import lg.OnCalendarBlockSelectedListener
import lg.OnCalendarViewScheduledListener
import lg.ScheduleDisposables
import oh.EventBus
import org.joda.time.DateTime
import app.viewmodel.StationsViewModel
import java.util.ArrayList
import java.util.Date

class ScheduledRentalFragment : ErrorHandlingFragment(), SearchListener,
    StationListener, DateListener, SelectionListener, VehicleListener, MarketChangeListener,
    OnAToBViewScheduledListener, OnCalendarViewScheduledListener, OnCalendarBlockSelectedListener {
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    private var initialized = false
    private var mapCentered = false

    private var mapFragment: SupportMapFragment? = null
    private var userLatLng: LatLng? = null

    private var pendingMarket: Market? = null

    private var defaultPaymentCardText: TextView? = null
    private lateinit var et_city: TextInputEditText

    private lateinit var mainFlowController: MainFlowController

    private lateinit var binding: StationBasedRentalsBinding

    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private lateinit var layoutReservedBinding: LayoutReservedBinding
    private lateinit var verificationPendingViewBinding: ViewVerificationPendingBinding
    private lateinit var layoutStationVehiclesSelectionBinding: LayoutVehiclesBinding
    private lateinit var defaultPaymentCardViewBinding: DefaultPaymentCardBinding
    private lateinit var layoutOdSrSwitchBinding: LayoutOdSrSwitchBinding
    private lateinit var itemSwitchDriveScheduleBinding: DriveNowBinding

    private var scheduledDate: Date? = null
    private var infoWindowAdapter: MarkerInfoWindowAdapter? = null
    private lateinit var stationsViewModel: StationsViewModel
    private lateinit var stationsBottomSheetViewAnimator: BottomSheetViewAnimator
    private var disposables: ScheduleDisposables? = null

    private var startTime: DateTime? = null
    private var selectedEndTime: DateTime? = null
    private var selectedStation: Station? = null
    private var lastSelectedStation: Station? = null
    private val stations: MutableList<Station> = ArrayList()
    private var selectedVehicleType: VehicleType? = null
    private var cachedStationKey : String? = null
    private var endTime: DateTime? = null

    @SuppressLint("MissingPermission")
    private lateinit var mapReadyCallback: OnMapReadyCallback
    private lateinit var closeClickListener: View.OnClickListener
    private lateinit var clickListener: View.OnClickListener
    private lateinit var clickListener2: View.OnClickListener
    private lateinit var returnClickListener: View.OnClickListener
    private lateinit var mapClickListener: View.OnClickListener
    private lateinit var backClickListener: View.OnClickListener
    private lateinit var cancelClickListener: View.OnClickListener
    private lateinit var startDatePickerListener: NumberPicker.OnValueChangeListener
    private lateinit var endPickerListener: NumberPicker.OnValueChangeListener
    private lateinit var pendingPickerListener: NumberPicker.OnValueChangeListener
    private lateinit var endDatePickerListener: NumberPicker.OnValueChangeListener
    private lateinit var markerClickListener: GoogleMap.OnMarkerClickListener
    private lateinit var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener
    private lateinit var cityClickListener: View.OnClickListener
    private lateinit var durationPickerListener: NumberPicker.OnValueChangeListener
    private lateinit var cityPickerListener: NumberPicker.OnValueChangeListener

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = StationBasedRentalsBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        verificationPendingViewBinding = ViewVerificationPendingBinding.bind(binding.root)
        dateTimeSelectorLayoutBinding = binding.layoutTimes
        defaultPaymentCardViewBinding = binding.reserveDefaultPaymentCardView
        layoutStationVehiclesSelectionBinding = binding.layoutVehicles
        itemSwitchDriveScheduleBinding = binding.layoutDriveNow
        layoutReservedBinding = binding.layoutReserved
        layoutOdSrSwitchBinding = binding.layoutOdSrSwitch
        
        stationBottomSheet = binding.stationBottomSheet
        pendingVerificationLayout = verificationPendingViewBinding.viewPendingVerification
        pendingVerificationLayout.translationY = 500f
        stationsBottomSheetViewAnimator = BottomSheetViewAnimator(stationBottomSheet)
        defaultPaymentCardText = defaultPaymentCardViewBinding.defaultPaymentCardText
        et_city = dateTimeSelectorLayoutBinding.etCity

        if(FeatureFlags.isGDPRCompliant()) {
            binding.bottomSheetToggleButton.visibility = View.GONE
            binding.searchBar.visibility = View.GONE

            dateTimeSelectorLayoutBinding.layoutTimes.visibility = View.VISIBLE
            dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE

            layoutReservedBinding.root.visibility = View.VISIBLE
            layoutReservedBinding.reserveButton.visibility = if (!stationsViewModel.isMileageChargeHidden) View.GONE else View.VISIBLE
        }
        selectedVehicleType = null
        stationsViewModel.clearStations()

        return binding.root
    }

    override fun onDestroy() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapFragment = null
        disposables?.clear()
        clearViewCache()
    }

    override fun onPause() {
        stationsViewModel.disposeObservables()
        stationsBottomSheetViewAnimator.hide()

        if (activity is MainActivity) {
            (activity as MainActivity?)?.onStationMapHidden()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (activity is MainActivity) {
            (activity as MainActivity).onStationMapShown()
        }

        EventBus.post {
            homeShownText(this)
        }

        disableDefaultPaymentCard()

        setToolbarLogo(R.drawable.logo_small)

        stationsViewModel.startObserving(requireContext())

        if (!stationsViewModel.getVehicleTypes().hasObservers()) {
            observeStations()
        }

        stationsViewModel.postError().observe(this, errorObserver())

        if(FeatureFlags.isGDPRCompliant()) {
            binding.bottomSheetToggleButton.visibility = View.GONE
            binding.searchBar.visibility = View.GONE

            applyMarket()
        }

        if(selectedVehicleType == null) {
            stationsViewModel.loadNearestMarket(pickupLatLng)
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateTimeSelectorLayoutBinding.containerTimesSummary.visibility = View.GONE

        dateTimeSelectorLayoutBinding.pickerStartDate.setOnValueChangedListener(startDatePickerListener)
        dateTimeSelectorLayoutBinding.pickerStartTime.setOnValueChangedListener(endPickerListener)
        dateTimeSelectorLayoutBinding.pickerEndDate.setOnValueChangedListener(pendingPickerListener)
        dateTimeSelectorLayoutBinding.pickerEndTime.setOnValueChangedListener(endDatePickerListener)
        dateTimeSelectorLayoutBinding.pickerCity.setOnValueChangedListener(cityPickerListener)
        dateTimeSelectorLayoutBinding.pickerStations.setOnValueChangedListener(durationPickerListener)


        et_city.setOnClickListener(cityClickListener)
        dateTimeSelectorLayoutBinding.containerStation.setOnClickListener(mapClickListener)
        dateTimeSelectorLayoutBinding.containerCity.setOnClickListener(backClickListener)
        dateTimeSelectorLayoutBinding.containerDatetimePickers.setOnClickListener(cancelClickListener)

        binding.reserveVehicleButton.setOnClickListener(clickListener2)

        binding.selectScheduledRentalButton.setOnClickListener(returnClickListener)
        binding.closeButton.setOnClickListener { v -> onCloseClicked(this, v) }
        binding.showAvailableVehiclesButton.setOnClickListener(clickListener)

        layoutOdSrSwitchBinding.root.setOnClickListener(closeClickListener)

        binding.driverLicenseUpdateView.setMainFlowController(mainFlowController)

        itemSwitchDriveScheduleBinding.imageSchedule.setOnClickListener(closeClickListener)

        itemSwitchDriveScheduleBinding.textDriveSchedule.text = getString(R.string.reserve_now_switch)
        binding.gpsIcon.text = String.format(" = %s", getString(R.string.a2b_icon_info_text))

        if(FeatureFlags.isGDPRCompliant()) {
            dateTimeSelectorLayoutBinding.textInputLayoutStartTime.hint = getString(R.string.scheduled_rental_start_datetime)
            dateTimeSelectorLayoutBinding.textInputLayoutEndTime.hint = getString(R.string.scheduled_rental_end_datetime)
        }

        if (infoWindowAdapter == null) {
            infoWindowAdapter = MarkerInfoWindowAdapter(requireContext())
        }

        val opts = GoogleMapOptions()
        opts.useViewLifecycleInFragment(true)
        val mapFragment = SupportMapFragment.newInstance(opts)
        this.mapFragment = mapFragment
        if (mapFragment != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.layout_carsharing_fragments_container, mapFragment)
                .commit()
            mapFragment.getMapAsync(mapReadyCallback)
        }

        updateButtons()


        val marketType = arguments?.getSerializable(MARKET_TYPE_BUNDLE_ARG) as MarketType

        updateSwitchVisibility(marketType, stationsViewModel.isRentalModeSwitchEnabled, (pendingMarket?.preferredRentalMode == MarketType.SCHEDULED))


        pendingMarket?.let {
            if (isResumed) {
                loadingDialog()?.show()
            }

            stationsViewModel.changeMarket(it)
        } ?: run {
            stationsViewModel.reloadMarketData()
        }

        pendingVerificationLayout.setOnClickListener { v -> onMenuClicked(this, v) }
        defaultPaymentCardViewBinding.root.setOnClickListener { v -> onConfirmClick2(this, v) }
        binding.locationButton.setOnClickListener { v -> onLocationButtonClick(this, v) }
        binding.bottomSheetToggleButton.setOnClickListener { v -> onBottomSheetToggleClick(this, v) }
        binding.searchBar.setOnClickListener { v -> onSearchBarClick(this, v) }

        setupTimeSelectors()
        setupVehicleList()

        binding.confirmButton.setOnClickListener { v -> onConfirmClicked(this, v) }

        updateReserveButton()
    }

    override fun onDismissed() {
        hideStationSheet()
    }

    override fun onVehicleSelected(
        vehicleTypeDetail: VehicleTypeDetail,
        stationUIModel: Station
    ) {

        VehicleTypeTimeLineFragment.show(
            childFragmentManager,
            vehicleTypeDetail,
            ArrayList(stationUIModel.vehicleTypes),
            stationUIModel,
            startTime,
            endTime,
            scheduledDate,
            stationsViewModel.isInsuranceAddonsEnabled
        )
    }

    companion object {
        private const val MARKET_TYPE_BUNDLE_ARG: String = "market_type"

        fun create(
            marketType: MarketType,
            mainFlowController: MainFlowController
        ): ScheduledRentalFragment {

            val fragment = ScheduledRentalFragment()
            val args = Bundle()
            args.putSerializable(MARKET_TYPE_BUNDLE_ARG, marketType)
            fragment.arguments = args
            fragment.mainFlowController = mainFlowController

            return fragment
        }
    }

}
