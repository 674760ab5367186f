package com.lordedex.massiv.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.NumberPicker
import androidx.core.content.ContextCompat.getDrawable
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.PermissionHelper
import app.util.ToastUtils
import ch.BottomSheetViewAnimator
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.textfield.TextInputEditText
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.utils.isCustomerInsideMarket
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.MainFlowController
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.DriveScheduleBinding
import app.ui.binding.OdScheduleLayoutBinding
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import java.util.Date
import jg.DateTimeConverter
import lg.MarketCallback
import lg.MarketChangeListener
import lg.OnAToBViewScheduledListener
import lg.OnCalendarBlockSelectedListener
import lg.OnCalendarViewScheduledListener
import app.map.StationMarkers
import org.joda.time.DateTime
import carsharing.market.LoadCarsharingDataForMarketUseCase.MarketLoadStatus
import carsharing.market.MarketByPositionLoader
import carsharing.market.MarketByPositionLoader.NearestMarketResult
import carsharing.market.MarketVisibility.VisibilityParam
import carsharing.market.MarketVisibility.VisibilityResult
import app.viewmodel.StationsViewModel
import app.viewmodel.StationsViewModel.ViewState
import qg.LocationItem

class ScheduledRentalFragment : ErrorHandlingFragment(),
        CreditCardPickerSheet.SearchListener, InsuranceAddonBottomSheetFragment.SelectionListener,
        CostCenterDialog.CostCenterListener,
        LocationSearchBottomSheet.OnPlaceSelectedListener,
        SRRentalReceiptFragment.RentalReceiptListener, MarketChangeListener,
        OnCalendarViewScheduledListener, OnAToBViewScheduledListener,
        OnCalendarBlockSelectedListener {

    private var stationMarker: Marker? = null
    private var availableVehicleType: AvailableVehicleTypeDetail? = null
    private var selectedVehicleType: VehicleType? = null
    private var detailsBinding: PendingVerificationBinding? = null
    private var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding? = null
    private var defaultPaymentCardBinding: DefaultPaymentCardBinding? = null
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private var carsharingBinding: DriveScheduleBinding? = null
    private var layoutOdSrSwitchBinding: OdScheduleLayoutBinding? = null
    private var bookingHelper: EndStationBottomSheet? = null
    private lateinit var stationsViewModel: StationsViewModel
    private lateinit var binding: StationBasedRentalsBinding
    private lateinit var endPickerListener: NumberPicker.OnValueChangeListener
    private var map: GoogleMap? = null
    private var disposables: MarketCallback? = null
    private lateinit var stationsBottomSheetViewAnimator: BottomSheetViewAnimator
    private var listener: CarsharingFragment.FlowState? = null
    private val stations = arrayListOf<Station>()
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private lateinit var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener
    private var pendingDateTime: DateTime? = null
    private var pendingDateTime2: DateTime? = null
    private lateinit var selectedEndDateKey: String
    private var ignoreCameraMove = false
    private var userLatLng: LatLng? = null
    private lateinit var mainFlowController: MainFlowController
    private var selectedStation2: Station? = null
    private var selectedMarket: Market? = null
    private lateinit var et_city: TextInputEditText
    private var endStation: Station? = null
    private var endTime: DateTime? = null
    private lateinit var returnClickListener: View.OnClickListener
    private var mapController: StationMarkers? = null
    private var selectedEndTime: DateTime? = null
    private var scheduledDate: Date? = null
    private var insuranceSelector: LocationItem? = null

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    private fun setupTimeSelectors() {
        with(binding.stationBottomSheetScrollView) {
            switchPanelVisibility(scrollY)
            setOnScrollChangeListener { _, _, scrollY: Int, _, _ ->
                switchPanelVisibility(scrollY)
            }
        }
    }

    private fun selectStation(station: Station) {
        if (isCustomerInsideMarket(stationsViewModel.currentMarket)) {
            animateToStation(station)
        } else {
            moveMapToStation(station)
        }
    }

    private fun loadPinsForZoom(zoomLevel: Float) {
        stationsViewModel.loadPins(VisibilityParam(zoomLevel, listener))
    }

    private fun observeStations() {
        stationsViewModel.stateLiveData.removeObservers(viewLifecycleOwner)
        stationsViewModel.stateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.HideLoading -> {
                    runOnUiThread {
                        refresh()
                        dismissLoading()
                    }
                }
                is ViewState.ScheduledRentalCreated -> {
                    showRentalReceipt(it.scheduledRental)
                }
                is ViewState.StationsLoaded -> {
                    onStationsLoaded(it.stations)
                }
                is ViewState.MarketsLoaded -> {
                    setupMarkers(it.markets, it.selectedMarket, map)
                }
                is ViewState.MarketsFiltered -> {
                    showMarkets(it.markets)
                }
                is ViewState.NoChange -> {
                    dismissProgress()
                }
                is ViewState.MarketSelected -> {
                    selectedMarket = it.market
                    et_city.setText(it.market.name)
                }
                is ViewState.AddOnsLoadedForService -> {
                    showAddOnsDialog(it.addonsEvent, it.service)
                }
                is ViewState.AddOnsLoadedForVehicle -> {
                    showAddOns(it.vehicleTypeDetail, it.addonsEvent)
                }
                is ViewState.MarketLoadStatus -> {
                    when (it.status) {
                        is MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarketReloaded -> {
                            val status =
                                    MarketLoadStatus.MarketLoaded((it.status as NearestMarketResult.CustomerInLocalMarketReloaded).market)
                            handleViewState(status)
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarket -> {
                            handleViewState(MarketLoadStatus.MarketLoadReset)
                            if (AppConfig.showLegacySRFlow) selectFirstStation()
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithoutMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInScheduledMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInOnDemandMarket -> {
                            mainFlowController.showMarketScreen((it.status as NearestMarketResult.CustomerInOnDemandMarket).nearestMarket)
                        }
                    }
                    dismissLoading()
                }
                is ViewState.ErrorState -> {
                    handleError
                }
                is ViewState.LoadingMessage -> {
                    showLoadingDialog(it.messageResId)
                }
                is ViewState.MarketChangeStarted -> {
                    getProgressDialog()?.show()
                }
                is ViewState.ConfirmMarketStatus -> {
                    if (it.status == MarketLoadStatus.MarketLoadReset && isCustomerInsideMarket(it.market)) {
                        selectedStation2 = null
                        endStation = null

                        if (AppConfig.showLegacySRFlow) selectFirstStation()
                    }

                    selectMarketType(
                            it.market.marketType,
                            stationsViewModel.isRentalInProgress
                    )

                    handleViewState(it.status)
                    dismissLoading()
                }
                is ViewState.PinsDisplayed -> {
                    when (it.result) {
                        VisibilityResult.DISPLAY_CURRENT_MARKET -> {
                            it.market?.let { item ->
                                disposables?.showMarket(item)
                            }
                            mapController?.isVisible2 = false
                            stationsBottomSheetViewAnimator.showStations()
                            stationMarker?.remove()
                            resetStationViews()
                            resetToCurrentLocation()
                        }
                        VisibilityResult.HIDE_CURRENT_MARKET -> {
                            it.market?.let { item ->
                                disposables?.hideMarket(item)
                            }

                            if (mapController?.isVisible2 == false) {
                                mapController?.isVisible2 = true

                                selectedStation2?.let { item ->
                                    mapController?.selectStation(
                                            item
                                    )
                                }
                            }

                            stationsBottomSheetViewAnimator.hideStations()
                        }
                        VisibilityResult.HIDE_ALL_MARKETS -> {
                            disposables?.hideAllMarkets()
                        }
                        else -> {
                        }
                    }
                }
                is ViewState.RentalUpdated -> {
                    updateRentalState(it.rental)
                }
                is ViewState.IdentityVerified -> {
                    styleInfoLayout()
                }
                is ViewState.PaymentCardsError -> {
                    it.onCatch(it.error)
                }
                is ViewState.VehicleTypesLoaded -> {
                    showStationVehicles(it.vehicleTypes)
                }
                is ViewState.AvailableVehicleTypesLoaded -> {
                    showVehicleTypes(it.details)
                }
                is ViewState.StartDatesLoaded -> {
                    setStartDateOptions(it.dateList)
                }
                is ViewState.StartTimesLoaded -> {
                    updateStartTimePicker(it.dateList)
                }
                is ViewState.EndDatesLoaded -> {
                    setEndDateOptions(it.dateList)
                }
                is ViewState.EndTimesLoaded -> {
                    updateEndTimePicker(it.dateList)
                }

                // new pickers
                is ViewState.StartTimeBlocksLoaded -> {
                    if (!AppConfig.showLegacySRFlow) {
                        val startTimeKeys = stationsViewModel.startTimeKeys
                        setupPicker(dateTimeSelectorLayoutBinding.pickerStartDate, startTimeKeys)
                        updateDateSelection(startTimeKeys)
                        pendingDateTime2?.let { itDate ->
                            val formatPattern = context?.getString(R.string.date_format_picker) ?: ""
                            stationsViewModel.buildEndTimeBlocks(itDate, formatPattern)
                        }
                        scheduledDate = it.earliestPossibleStartTime
                        refreshDateTime()
                    }
                }
                is ViewState.EndTimeBlocksLoaded -> {
                    if (!AppConfig.showLegacySRFlow) {
                        val map = it.dateList
                        val endTimeKeys = stationsViewModel.endTimeKeys
                        setupPicker(dateTimeSelectorLayoutBinding.pickerEndDate, endTimeKeys)
                        val endTimes = map[endTimeKeys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
                        endTimes?.let { itTimes ->
                            val endTimeArray = DateTimeConverter.formatTimes(itTimes, DateFormatUtils.getTimeFormatAsPerDeviceSettings(context))
                            setupPicker(dateTimeSelectorLayoutBinding.pickerEndTime, endTimeArray, selectedEndTime?.let { itTimes.indexOf(it) } ?: 0)
                            if (selectedEndTime == null || selectedEndTime!! <= pendingDateTime2 || selectedEndTime!! <= itTimes.first()) {
                                selectedEndTime = itTimes[dateTimeSelectorLayoutBinding.pickerEndTime.value]
                            }
                        }
                        selectedEndDateKey = endTimeKeys[dateTimeSelectorLayoutBinding.pickerEndDate.value]
                        val times = map[selectedEndDateKey]
                        times?.let { itTimes ->
                            pendingDateTime2?.let { itNow ->
                                if (selectedEndTime != null && selectedEndTime!! > itNow) {
                                    dateTimeSelectorLayoutBinding.pickerEndTime.value = itTimes.indexOf(selectedEndTime)
                                } else {
                                    dateTimeSelectorLayoutBinding.pickerEndTime.value = 0
                                    selectedEndTime = itTimes.first()
                                }
                            }
                        }
                        updateEndTime()
                    }
                }
                is ViewState.SearchCriteriaLoaded -> {
                    runOnUiThread { showVehiclesFor(it.searchCriteria) }
                }
                is ViewState.PriceLoaded -> {
                    if (::stationVehicleTypeAdapter.isInitialized) {
                        setStationVehiclesVisible(true)
                        stationVehicleTypeAdapter.updatePrice(it.price, it.station)
                    }
                }
                is ViewState.NetworkAvailable -> {

                    if (insuranceSelector?.label == getString(R.string.sr_current_location) && selectedStation2 == null) {
                        if (PermissionHelper.hasLocationPermissions(context)) {
                            val item = stationsViewModel.latLng

                            Handler(Looper.getMainLooper()).postDelayed({
                                item?.let { onMapLocationPicked(it) }
                            }, 500L)

                            resetToCurrentLocation()
                        }

                        applyMarket()

                        stationsViewModel.loadNearestMarket(getPickupLatLng())
                    }
                }
                is ViewState.RoutesLoaded -> {
                    drawRoute(it.routes)
                }
                is ViewState.EstimateError -> {
                    context?.let { itCon ->
                        ToastUtils.show(itCon, R.string.failed_to_load_estimate)
                    }
                }
                is ViewState.ScheduledRentalNotAllowed -> {
                    showRentalDetailsDialog()
                }
                is ViewState.NoVehiclesAvailable -> {
                    val eventName = getString(R.string.scheduled_rental_create_no_vehicle_types_available_shown)
                    val eventType = "screen"
                    AnalyticsTracker2.trackAnalyticsEvent(eventName, eventType)
                }
            }
        }

        stationsViewModel.approverLiveData.removeObservers(viewLifecycleOwner)
        stationsViewModel.approverLiveData.observe(
                viewLifecycleOwner
        ) { state ->
            state?.let {
                onViewModelEvent(it)
            }
        }
    }

    companion object {

        internal fun onStationSelectionClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.stationListButton.background = getDrawable(
                    fragment.stationListButton.context,
                    com.gigcarshare.R.drawable.station_list_selection_enabled
            )
            fragment.showStationsList(view)
            fragment.enablePickupButton(false)
        }

        internal fun onCellPhoneClick(fragment: ScheduledRentalFragment, view: View) {

            val markerCallback =
                    fragment.context?.let { StationUtils.createGoogleMapsIntent(it, fragment.currentMarker) }
            markerCallback?.let { fragment.startActivity(it) }
        }

        internal fun onTurnClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.startNavigationTrip()
        }

        internal fun onHamburgerMenuClick(fragment: ScheduledRentalFragment, v: View) {
            fragment.showMenuActivity()
        }

        internal fun onPickupClick(fragment: ScheduledRentalFragment, view: View) {
            when {
                TextUtils.isEmpty(
                        fragment.binding.mainMapsearch.pickupEditTxt.text
                ) -> fragment.showToast(fragment.context, R.string.please_enter_valid_location)
                PermissionHelper.isLocationPermissionGiven(
                        fragment.context
                ) -> fragment.startStation()
                else -> PermissionHelper.checkForLocationPermissions(
                        fragment, 1002
                )
            }
        }

        public fun refreshButtonsOf(fragment: ScheduledRentalFragment) {
            fragment.updateButtons()
        }

        public fun showPaymentOf(fragment: ScheduledRentalFragment) {
            fragment.showPaymentSelection()
        }

        internal fun onApplyClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.applyButtonAction()
        }

        internal fun onCityButtonClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.showCitySelection()
        }

        internal fun onReturnClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.mainFlowController.showMarketScreen(fragment.stationsViewModel.currentMarket)
        }

        public fun setAvailableVehicleTypeOf(fragment: ScheduledRentalFragment, value: AvailableVehicleTypeDetail?) {
            fragment.availableVehicleType = value
        }

        public fun setSelectedVehicleTypeOf(fragment: ScheduledRentalFragment, value: VehicleType?) {
            fragment.selectedVehicleType = value
        }

        public fun resetLocationOf(fragment: ScheduledRentalFragment) {
            fragment.resetToCurrentLocation()
        }

        fun create(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val bundle = Bundle()

            bundle.putSerializable("market_type", marketType)
            fragment.arguments = bundle
            fragment.mainFlowController = mainFlowController

            return fragment
        }
    }
}
