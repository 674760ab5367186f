package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p_2
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.FragmentNavigator
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.utils.isCustomerInsideMarket
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.AvailableVehicleAdapter
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.MainFlowController
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.AvailableVehicleView
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import hh.StationHelper
import jg.DateTimeConverter
import lg.MarkerMapController
import lg.MarketChangeListener
import lg.OnAToBViewScheduledListener
import lg.OnCalendarBlockSelectedListener
import lg.OnCalendarViewScheduledListener
import app.map.MarketMarkers
import app.map.StationMarkers
import org.joda.time.DateTime
import app.viewmodel.StationsViewModel
import qg.ListItem

class ScheduledRentalFragment : ErrorHandlingFragment(),
    CreditCardPickerSheet.SearchListener, InsuranceAddonBottomSheetFragment.SelectionListener,
    CostCenterDialog.CostCenterListener, LocationSearchBottomSheet.StationListener,
    PaymentCardsSheet.CardListUpdateListener, MarketChangeListener,
    OnCalendarViewScheduledListener, OnAToBViewScheduledListener, OnCalendarBlockSelectedListener {

    private var defaultPaymentCardText: TextView? = null
    private var stationAdapter: AvailableVehicleAdapter? = null
    private var selectedMarket: Market? = null
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private var selectedStation2: Station? = null
    private lateinit var et_city: TextInputEditText
    private var endStation: Station? = null
    private lateinit var mainFlowController: MainFlowController
    private var userLatLng: LatLng? = null
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var markerMapController: MarkerMapController? = null
    private var mapController: StationMarkers? = null
    private var ignoreCameraMove = false
    private var pendingStation: Station? = null
    private var initialized = false
    private lateinit var binding: StationBasedRentalsBinding
    private var pendingDateTime2: DateTime? = null
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private var defaultPaymentCardBinding: DefaultPaymentCardBinding? = null
    private var cachedStationKey: String? = null
    private var selectedEndTime: DateTime? = null
    private var addOnSelections: Map<AddOn, Boolean>? = null
    private var detailsBinding: PendingVerificationBinding? = null
    private var selectedVehicleType: VehicleType? = null
    private lateinit var stationsViewModel: StationsViewModel
    private var map: GoogleMap? = null
    private var reasonCode: Long? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var cancelReason: String? = null
    private lateinit var selectedStartDateKey: String
    private val stations: MutableList<Station> = ArrayList()
    private val markets: MutableList<Market> = ArrayList()
    private val cameraListener: StationHelper by lazy { StationHelper(map) }
    private var autoSelect = false
    private var enabled = false
    private var creditCards: ArrayList<CreditCard>? = null

    private lateinit var mapClickListener: View.OnClickListener
    private lateinit var cancelClickListener: View.OnClickListener

    private lateinit var endPickerListener: NumberPicker.OnValueChangeListener
    private lateinit var endDatePickerListener: NumberPicker.OnValueChangeListener

    private lateinit var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener

    private lateinit var cityPickerListener: NumberPicker.OnValueChangeListener

    companion object {
        fun create(
            marketType: MarketType,
            mainFlowController: MainFlowController
        ): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val bundle = Bundle()
            bundle.putSerializable("market_type", marketType)
            fragment.arguments = bundle
            fragment.mainFlowController = mainFlowController
            return fragment
        }
    }

    enum class PickerField {
        START_TIME, END_TIME, STATION, CITY
    }

    private fun updateEndTimePicker(result: List<DateTime>?) {
        if (!ignoreCameraMove) dismissProgress()
        if (result != null && result.isNotEmpty()) {
            dateTimeSelectorLayoutBinding.pickerEndTime.visibility = View.VISIBLE

            populateDayPicker(result, dateTimeSelectorLayoutBinding.pickerEndTime, getTimeFormat(), false)
            endDatePickerListener.onValueChange(null, 0, 0)

            if (enabled) {
                updateEndTime()
            }
            enabled = false
        }
    }

    private fun updateContinueButton(itemList: ArrayList<ListItem>) {
        val vehicleTypeList = itemList.filter { it is Station }.map { it as Station }
        val firstAvailableStation =
            vehicleTypeList.firstOrNull { it.vehicleTypeDetailUiModel != null && it.vehicleTypeDetailUiModel?.isAvailable == true }
        val enable = if (firstAvailableStation != null) {
            stationVehicleTypeAdapter.selectItem(firstAvailableStation)
        } else false
        binding.reserveVehicleButton.isEnabled = enable
    }

    private fun updateStartTimePicker(result: List<DateTime>?) {
        if (!ignoreCameraMove) dismissProgress()
        if (result != null && result.isNotEmpty()) {

            dateTimeSelectorLayoutBinding.pickerStartTime.visibility = View.VISIBLE

            populateDayPicker(result, dateTimeSelectorLayoutBinding.pickerStartTime, getTimeFormat(), false)
            endPickerListener.onValueChange(null, 0, 0)

            if (autoSelect) {
                refreshDateTime()
            }
            endTime = null
            autoSelect = false
            enabled = true
        }
    }

    private fun loadStations() {
        stationsViewModel.loadPaymentCards(
            onError = { onCardsLoaded() },
            onSuccess = { onCardsLoaded() })
    }

    private fun onStationPicked(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (stations.isNotEmpty()) {
            val station = stations[newVal]
            pendingStation = station
            if (stationsViewModel.getCurrentMarket().isCustomerInsideMarket()) {
                drawWalkingRoute(station)
            } else {
                moveMapToStation(station)
            }
        }
    }

    private fun requestEndDates() {
        val station = selectedStation2
        val startDate = startTime
        if (station != null && startDate != null) {
            stationsViewModel.loadEndDates(station, startDate)
        }
    }

    private fun onLocationPicked(latLng: LatLng) {
        moveCameraTo(latLng)
    }

    private fun setupPicker(picker: NumberPicker, labels: Array<String>, value: Int = 0) {
        if (labels.isNotEmpty()) {
            picker.visibility = View.VISIBLE
            picker.displayedValues = null
            picker.minValue = 0
            picker.maxValue = labels.size - 1
            picker.wrapSelectorWheel = false
            picker.displayedValues = labels
            picker.value = value
        }
    }

    private fun formatStationTime(startTime: DateTime): String {
        if (isToday(startTime)) {
            val formattedTime = DateFormatUtils.formatDateTimeWithPattern(startTime, getTimeFormat())
            return String.format(
                getString(R.string.station_date_time_format), getString(
                    R.string.text_today
                ), formattedTime
            )
        }
        return DateFormatUtils.formatMediumDateShortTime(context, startTime)
    }

    private fun dismissCardPicker() {
        FragmentNavigator.dismissDialog(childFragmentManager, CreditCardPickerSheet::class.java.simpleName)
    }

    private fun fetchAvailableVehicles() {
        getProgressDialog()?.show()
        getProgressDialog()?.setCancelable(false)
        stationAdapter?.clearItems(false)

        val selectedStation = selectedStation2
        val p1 = startTime
        val p2 = endTime

        if (selectedStation != null && p1 != null && p2 != null) {
            stationsViewModel.loadAvailableVehicleTypes(selectedStation, p1, p2)
        }
    }

    private fun clearSelection() {
        selectedStation2 = null
        endStation = null
        cachedStationKey = null
        addOnSelections = null
        selectedVehicleType = null
        reasonCode = null
        cancelReason = null
        initialized = false
    }

    private fun showMarkets(marketList: List<Market>?, market: Market?, map: GoogleMap?) {
        if (marketList != null && map != null) {
            markerMapController?.clear()
            val controller: MarkerMapController = MarketMarkers(requireActivity(), map, marketList)
            markerMapController = controller
            if (market != null) {
                controller.selectMarket(market)
            }
            map.setOnCameraMoveListener(cameraListener)
            map.setOnCameraIdleListener(cameraListener)
        }
    }

    private fun requestTimeZone(latLng: LatLng) {
        // Current time in seconds
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        selectedEndTime = null
        stationsViewModel.loadTimeZone(
            latLng,
            timestamp,
            getString(R.string.google_api_key),
            context?.getString(R.string.date_format_picker) ?: "",
            selectedStation2?.id
        )
    }

    private fun onMarketSelected(market: Market) {
        selectedMarket = market
        AnalyticsTracker2.logEventWithParam(
            getString(R.string.scheduled_rental_market_selected),
            "button",
            getString(R.string.market_id),
            market.name
        )
        if (!AppConfig.showLegacySRFlow) {
            loadMarketStations()
        }
        et_city.setText(market.name)
        autoSelect = true
    }

    private fun onStationsLoaded(station2: List<Station>) {
        var selectedStation = selectedStation2?.name
        selectedStation2 = null
        endStation = null
        val stationNames = mutableListOf<String?>()
        if (station2.isNotEmpty()) {

            stations.clear()
            stations.addAll(station2)
            if (AppConfig.showLegacySRFlow) {
                if (stations.size == 1) {
                    dateTimeSelectorLayoutBinding.etStation.setOnClickListener(null)
                    dateTimeSelectorLayoutBinding.imgStationDownArrow.visibility = View.GONE
                } else {
                    dateTimeSelectorLayoutBinding.etStation.setOnClickListener(mapClickListener)
                    dateTimeSelectorLayoutBinding.imgStationDownArrow.visibility = View.VISIBLE
                }
                dateTimeSelectorLayoutBinding.pickerStations.visibility = View.VISIBLE
                dateTimeSelectorLayoutBinding.pickerStations.displayedValues = null
                dateTimeSelectorLayoutBinding.pickerStations.minValue = 0
                dateTimeSelectorLayoutBinding.pickerStations.maxValue = stations.size - 1
            }
            map?.let {

                if (mapController == null || mapController?.map != it) {
                    mapController = StationMarkers(it)
                }
                mapController?.clearMarkers()
                mapController?.addStations(station2)
            }
            if (AppConfig.showLegacySRFlow) {
                stations.forEach {
                    stationNames.add(it.name)
                }
                val items = stationNames.toTypedArray()
                dateTimeSelectorLayoutBinding.pickerStations.displayedValues = items
                dateTimeSelectorLayoutBinding.pickerStations.value =
                    stationNames.indexOf(
                        selectedStation
                    )
            }
            userLatLng = LocationUtil.getLatLng()
            if (AppConfig.showLegacySRFlow) {
                selectFirstStation()
            }
        } else {
            resetPickers()
        }
        dismissProgress()
    }

    // Highlights the vehicle card that snaps into place and selects it
    private fun createSnapHelper(): p_2 {
        return object : p_2() {
            override fun h(layoutManager: RecyclerView.p_2): View? {
                val view = super.h(layoutManager)
                if (AppConfig.showLegacySRFlow) {
                    selectedVehicleView?.setHighlighted(false)
                    if (view != null && view is AvailableVehicleView) {
                        view.setHighlighted(true)
                        selectedVehicleView = view
                        selectedVehicleDetail = view.tag as AvailableVehicleTypeDetail
                    }
                } else if (view != null && view is AvailableVehicleTypeView && view != selectedVehicleTypeView) {
                    selectedVehicleTypeView?.setHighlighted(false)
                    view.setHighlighted(true)
                    selectedVehicleTypeView = view
                    selectedVehicleType = view.tag as VehicleType
                    if (binding.flBottomSheet.visibility != View.VISIBLE &&
                        binding.flStationSheet.visibility != View.VISIBLE
                    ) {
                        return view
                    }
                    hideBottomSheet(false)
                    refreshAvailability(true)
                }
                return view
            }
        }
    }

    private fun updateDateSelection(mArrayDate: Array<String>) {
        var list = stationsViewModel.startTimeBlocks[mArrayDate[dateTimeSelectorLayoutBinding.pickerStartDate.value]]
        if (list != null) {
            setupPicker(
                picker = dateTimeSelectorLayoutBinding.pickerStartTime,
                labels = DateTimeConverter.formatTimes(
                    list,
                    DateFormatUtils.getTimeFormatAsPerDeviceSettings(context)
                )
            )
            pendingDateTime2 =
                list[dateTimeSelectorLayoutBinding.pickerStartTime.value]
        }
        selectedStartDateKey = mArrayDate[dateTimeSelectorLayoutBinding.pickerStartDate.value]

        list = stationsViewModel.startTimeBlocks[selectedStartDateKey]
        if (list != null) {
            pendingDateTime2 = list.first()
        }
    }

    private fun onReserveClicked(
        station: Station?,
        start: DateTime?,
        end: DateTime?,
        vehicleTypeDetail: VehicleTypeDetail?,
        dropOffStation: Station?
    ) {
        if ((activity as? MainActivity) != null) {
            mainFlowController.runWhenAllowed({
                if (isResumed2) {
                    AnalyticsTracker2.logEvent(
                        getString(R.string.scheduled_rental_reserve_clicked),
                        "button"
                    )
                    searchVehicles(station, start, end, vehicleTypeDetail, dropOffStation)
                }
            }, true, null, true)
        }
    }
}
