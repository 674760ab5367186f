package com.lordedex.massiv.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.BusinessEntityFormatter
import app.util.DialogHelper
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.MainFlowController
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import eh.MarkerIconProvider
import hh.StationHelper
import java.util.ArrayList
import java.util.Objects
import jg.expand
import lg.MarketChangeListener
import lg.OnAToBViewScheduledListener
import lg.OnCalendarBlockSelectedListener
import lg.OnCalendarViewScheduledListener
import app.map.StationMarkers
import org.joda.time.DateTime
import app.viewmodel.StationsViewModel
import qg.LocationItem
import app.viewmodel2.StationsViewModelFactory

class ScheduledRentalFragment : ErrorHandlingFragment(), SearchBottomSheet.SearchListener,
    SelectionBottomSheet.SelectionListener, DateBottomSheet.DateListener, StationBottomSheet.StationListener,
    VehicleBottomSheet.VehicleListener, MarketChangeListener, OnCalendarViewScheduledListener,
    OnAToBViewScheduledListener, OnCalendarBlockSelectedListener {
    lateinit var stationBottomSheet: FrameLayout
    lateinit var pendingVerificationLayout: LinearLayout
    private var map: GoogleMap? = null
    private var mapController: StationMarkers? = null
    private lateinit var binding: StationBasedRentalsBinding
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    var pendingMarket: Market? = null
    private var pendingMarket2: Market? = null
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var addOnSelections: Map<AddOn, Boolean>? = null
    private var insuranceSelector: LocationItem? = null
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding? = null
    private var bookingHelper: EndStationBottomSheet? = null
    private var infoWindowAdapter: MarkerInfoWindowAdapter? = null
    private var selectedStation: Station? = null
    private var selectedStation2: Station? = null
    private lateinit var stationsViewModel: StationsViewModel
    private var reasonCode: Long? = null
    private var cancelReason: String? = null
    private val stations: MutableList<Station> = ArrayList()
    private var stationMarker: Marker? = null
    private var selectedMarket: Market? = null
    private var endStation: Station? = null
    private var userLatLng: LatLng? = null
    private var availableVehicleType: AvailableVehicleTypeDetail? = null
    private var cachedStationKey: String? = null
    private lateinit var mainFlowController: MainFlowController
    private var flowState: CarsharingFragment.FlowState? = null
    private var initialized = false
    private var ignoreCameraMove = false
    private lateinit var cameraListenerLazy: Lazy<*>
    private var hasPendingSearch = false
    private lateinit var startTimeClickListener: View.OnClickListener
    private lateinit var endTimeClickListener: View.OnClickListener
    private lateinit var stationValueChangeListener: NumberPicker.OnValueChangeListener
    private lateinit var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener
    private lateinit var reserveClickListener: View.OnClickListener
    private lateinit var timeValueChangeListener: NumberPicker.OnValueChangeListener

    fun isSelectionPending(): Boolean {
        return hasPendingSearch
    }

    private fun onMarkerClicked(marker: Marker): Boolean {
        val tag = marker.tag
        if (tag is Market) {
            val data = AnalyticsData()
            data.addEntry(getString(R.string.market_key), tag.id)
            data.addEntry(getString(R.string.market_name), tag.name)
            AnalyticsTracker2.trackEventWithData(
                getString(R.string.market_selection_click),
                "button",
                data
            )
            if (tag.marketType == MarketType.ON_DEMAND) {
                mainFlowController.showMarketScreen(tag)
            } else {
                moveCameraToMarket(tag)
                stationsViewModel.loadStationsForMarket(tag)
            }
        } else if (tag is Station) {
            var clickedStation: Station? = null
            for (station in stations) {
                if (station.id == tag.id) {
                    clickedStation = station
                    break
                }
            }
            if (clickedStation != null) {
                if (selectedStation?.id == tag.id) {
                    openStationLocation()
                }
                selectStation(clickedStation)
                if (AppConfig.showLegacySRFlow) {
                    dateTimeSelectorLayoutBinding.pickerStations.value = stations.indexOf(clickedStation)
                }
            }
            bottomSheetBehavior.expand()
            return true
        }
        return true
    }

    private fun showEndStationSheet() {
        initialized = false
        val sheet = stationVehicleTypeAdapter.selectedStation?.let { station ->
            EndStationBottomSheet.newInstance(
                station,
                (if (stationsViewModel.profileMode.isBusiness()) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL).value,
                startTime.toString(),
                endTime.toString()
            )
        }
        bookingHelper = sheet
        sheet?.show(childFragmentManager, "EndRentalStationsTag")
    }

    private fun clearStartTime() {
        startTime = null
        dateTimeSelectorLayoutBinding.textStartTime.setText(null)
        clearEndTime()
    }

    private fun updateFlowState(rental: Rental?) {
        if (rental != null) {
            if (rental.isBooked() && rental.isVehicleStatusBookedParked()) {
                if (flowState != CarsharingFragment.FlowState.BOOK_PARKED) {
                    flowState = CarsharingFragment.FlowState.BOOK_PARKED
                }
            } else {
                if (rental.isBooked() && flowState != CarsharingFragment.FlowState.BOOKED_DRIVING) {
                    flowState = CarsharingFragment.FlowState.BOOKED_DRIVING
                    return
                }
                if (rental.isReserved() && flowState != CarsharingFragment.FlowState.RESERVED) {
                    flowState = CarsharingFragment.FlowState.RESERVED
                }
            }
        }
    }

    // Opens the active rental when one is booked or reserved; returns whether it did.
    private fun openActiveRental(): Boolean {
        val rental = stationsViewModel.currentRental
        if (rental != null && (rental.isBooked() || rental.isReserved())) {
            mainFlowController.navigator.showCurrentRental()
            return true
        }
        return false
    }

    private fun createStationHelper(): StationHelper {
        val map = Objects.requireNonNull(this.map, "map == null")
        val helper = StationHelper(map)
        helper.setZoomListener { zoom: Float -> setMapPaddingFor(this, zoom) }
        return helper
    }

    private fun onReserveClicked(view: View) {
        if (!AppConfig.showLegacySRFlow) {
            selectedStation2 = stationVehicleTypeAdapter.selectedStation
        }
        if (stationsViewModel.requiresEndStation(selectedStation2)) {
            showEndStationSheet()
        } else {
            val detail = availableVehicleType?.let { stationsViewModel.toVehicleTypeDetail(it) }
            if (AppConfig.isConfirmSheetEnabled()) {
                showScheduledConfirmSheet(startTime, endTime, detail)
            } else {
                checkCustomerAndProceed(selectedStation2, startTime, endTime, detail, null)
            }
        }
    }

    private fun updateStationListVisibility(count: Int) {
        if (count == 0) {
            binding.stationsList.visibility = View.GONE
            binding.noStationsView.visibility = View.VISIBLE
        } else {
            binding.stationsList.visibility = View.VISIBLE
            binding.noStationsView.visibility = View.GONE
        }
    }

    override fun onPlaceSelected(placeDetail: LocationItem) {
        setLocationText(placeDetail.title, false)
        insuranceSelector = placeDetail
        selectedStation2 = null
        showStationView()
        resetStationViews()
        stationsViewModel.loadNearestMarket(placeDetail.latLng)
        selectedStation2?.let {
            stationsViewModel.loadStationTimeZone(it)
        }
        requestNearbyStations(placeDetail.latLng)
        val marker = stationMarker
        if (marker == null) {
            stationMarker = map?.addMarker(
                MarkerOptions().position(placeDetail.latLng)
                    .title(placeDetail.title)
                    .icon(MarkerIconProvider.getInstance().fromResource(R.drawable.ico_map_location_pin))
            )!!
        } else {
            marker.position = placeDetail.latLng
        }
        moveCameraTo(placeDetail.latLng)
    }

    override fun requestEstimation(station: Station) {
        startTime?.let { startTime ->
            endTime?.let { endTime ->
                stationsViewModel.fetchRentalEstimate(startTime, endTime, station)
            }
        }
    }

    override fun onAddOnsSelected(selection: Map<AddOn, Boolean>?) {
        addOnSelections = selection
        if (AppConfig.showLegacySRFlow) {
            progressDialog?.show()
            availableVehicleType?.let {
                val vehicleTypeDetail = stationsViewModel.toVehicleTypeDetail(it)
                stationsViewModel.startBookingFlow(
                    vehicleType = vehicleTypeDetail,
                    station = selectedStation2,
                    startTime = startTime,
                    endTime = endTime,
                    addOnSelections = addOnSelections
                )
            }
        } else {
            stationVehicleTypeAdapter.selectedStation?.let {
                startTime?.let { startTime ->
                    endTime?.let { endTime ->
                        progressDialog?.show()
                        stationsViewModel.startBookingFlow(
                            vehicleType = null,
                            station = it,
                            startTime = startTime,
                            endTime = endTime,
                            addOnSelections = addOnSelections,
                            endStation = endStation
                        )
                    }
                }
            }
        }
    }

    fun confirmBooking(showUpdateInfoMessage: Boolean) {
        val formatter = BusinessEntityFormatter(stationsViewModel.businessEntity)
        if (stationMarker != null) {
            stationMarker!!.remove()
        }
        val latLng = stationsViewModel.latLng
        Handler().postDelayed({ onLocationPicked(this, latLng) }, 500L)
        resetStationViews()
        showDialog(
            DialogHelper.createDialogWithButtons(
                context,
                formatter.getLoadingMessage(context, showUpdateInfoMessage),
                formatter.getLogoUrl(),
                formatter.getProgressMessage(context, showUpdateInfoMessage),
                showUpdateInfoMessage
            )
        )
        progressDialog?.show()
        resetToCurrentLocation()
        stationsViewModel.getCurrentMarket()?.also {
            stationsViewModel.reloadStationsForMarket(it)
        } ?: stationsViewModel.reloadMarketData()
        loadDefaultPaymentCard()
        updateReserveButton()
    }

    override fun onScheduleInsuranceApproved(
        station: Station,
        startTime: DateTime,
        endTime: DateTime,
        vehicleTypeDetail: VehicleTypeDetail
    ) {
        initialized = true
        stationVehicleTypeAdapter.selectedStation = station
        this.startTime = startTime
        this.endTime = endTime
        checkCustomerAndProceed(station, startTime, endTime, vehicleTypeDetail, null)
    }

    override fun onCostCenterSelected(reason: String, costCenterId: Long?, costCenterKey: String?) {
        hasPendingSearch = false
        cachedStationKey = reason
        reasonCode = costCenterId
        cancelReason = costCenterKey
        if (AppConfig.showLegacySRFlow) {
            selectedStation2?.let { station ->
                startTime?.let { startTime ->
                    endTime?.let { endTime ->
                        progressDialog?.show()
                        availableVehicleType?.let {
                            val vehicleTypeDetail = stationsViewModel.toVehicleTypeDetail(it)
                            stationsViewModel.createScheduledRentalRequest(
                                vehicleType = vehicleTypeDetail,
                                station = station,
                                startTime = startTime,
                                endTime = endTime,
                                addOnSelections = addOnSelections,
                                businessChoice = reason,
                                endStation = null,
                                costCenterId = costCenterId,
                                costCenterKey = costCenterKey
                            )
                        }
                    }
                }
            }
        } else {
            stationVehicleTypeAdapter.selectedStation?.let { station ->
                startTime?.let { startTime ->
                    endTime?.let { endTime ->
                        progressDialog?.show()
                        stationsViewModel.createScheduledRentalRequest(
                            vehicleType = null,
                            station = station,
                            startTime = startTime,
                            endTime = endTime,
                            addOnSelections = addOnSelections,
                            businessChoice = reason,
                            endStation = endStation,
                            costCenterId = costCenterId,
                            costCenterKey = costCenterKey,
                            reuseReservedRental = initialized
                        )
                    }
                }
            }
        }
    }

    override fun setReserveEnabled(enabled: Boolean) {
        binding.buttonReserve.isEnabled = enabled
    }

    override fun getViewModelStore(): ViewModelStore {
        return super.getViewModelStore()
    }

    override fun onEndStationSelected(endStation: Station) {
        this.endStation = endStation
        checkCustomerAndProceed(
            selectedStation2,
            startTime,
            endTime,
            selectedStation2?.let { station -> station.uiModel },
            endStation
        )
    }

    fun stopLoadingAnimation() {
        binding.driverLicenseUpdateView.stopAnimation()
    }

    override fun onVehicleTypeChosen(vehicleType: VehicleTypeDetail?) {
        val startTime: DateTime = startTime ?: return
        val endTime: DateTime = endTime ?: return
        val station: Station = selectedStation2 ?: return
        if (station.uiModel == null) return
        stationsViewModel.createScheduledRental(
            station = station,
            vehicleType = station.uiModel,
            startTime = startTime,
            endTime = endTime,
            addOnSelections = addOnSelections,
            businessChoice = cachedStationKey,
            endStation = endStation,
            costCenterId = reasonCode,
            costCenterKey = cancelReason
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            val factory = StationsViewModelFactory(it.application)
            stationsViewModel = ViewModelProvider(
                this,
                factory
            ).get(StationsViewModel::class.java)
            if (!::mainFlowController.isInitialized && it is MainActivity) {
                mainFlowController = it.mainFlowController
            }
        }
    }

    enum class PickerField {
        START_TIME, END_TIME, STATION, CITY
    }

    companion object {
        fun create(
            marketType: MarketType,
            mainFlowController: MainFlowController
        ): ScheduledRentalFragment {
            val instance = ScheduledRentalFragment()
            val arguments = Bundle()
            arguments.putSerializable("market_type", marketType)
            instance.arguments = arguments
            setMainFlowControllerFor(instance, mainFlowController)
            return instance
        }
    }

}
