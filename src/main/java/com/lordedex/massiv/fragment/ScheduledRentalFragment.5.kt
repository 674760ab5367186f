package com.lordedex.massiv.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import app.ui.binding.DriveScheduleBinding
import app.ui.binding.PendingVerificationBinding
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import com.gigcarshare.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Market
import com.lordedex.massiv.adapter.AvailableVehicleAdapter
import com.lordedex.massiv.adapter.VehicleTypeListAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.util.MainFlowController
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.AvailableVehicleView
import listener.MarketChangeListener
import listener.OnAToBViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.OnCalendarViewScheduledListener
import location.LocationItem
import app.map.StationMarkers
import org.joda.time.DateTime
import tk.u_2
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.ViewLayoutUtils
import viewmodel.StationsViewModel

class ScheduledRentalFragment : ErrorHandlingFragment(), CardListUpdateListener, OnScheduledListener,
    CostCenterListener, OnPlaceSelectedListener, RentalReceiptListener, MarketChangeListener,
    OnCalendarViewScheduledListener, OnAToBViewScheduledListener, OnCalendarBlockSelectedListener {
    companion object {
        fun create(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val args = Bundle()
            args.putSerializable("market_type", marketType)
            fragment.arguments = args
            fragment.mainFlowController = mainFlowController
            return fragment
        }
    }

    private lateinit var binding: StationBasedRentalsBinding
    private val stations: MutableList<Station> = ArrayList()
    private var selectedStation: Station? = null
    private var adapter: AvailableVehicleAdapter? = null
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private var initialized: Boolean = false
    private lateinit var carsharingBinding: DriveScheduleBinding
    private var map: GoogleMap? = null
    private val markets: MutableList<Market> = ArrayList()
    private var stationMarker: Marker? = null
    private var pendingDateTime: DateTime? = null
    private var pendingStation: Station? = null
    private var pendingMarket: Market? = null
    private var selectedStation2: Station? = null
    private lateinit var default_payment_card_text: TextView
    private var selectedEndTime: DateTime? = null
    private var startTime: DateTime? = null
    private var insuranceSelector: LocationItem? = null
    private var selectedVehicleType: VehicleType? = null
    private var availableVehicleTypeView: AvailableVehicleTypeView? = null
    private var availableVehicleView: AvailableVehicleView? = null
    private lateinit var detailsBinding: PendingVerificationBinding
    private lateinit var stationsViewModel: StationsViewModel
    private val clickListener: View.OnClickListener
    private lateinit var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding
    private var endTime: DateTime? = null
    private var vehicleAdapter: VehicleTypeListAdapter? = null
    private var mapController: StationMarkers? = null
    private var mainFlowController: MainFlowController? = null

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    private fun selectStation(station: Station) {
        stationMarker?.remove()
        stationMarker = null
        val previousStation: Station? = selectedStation2
        mapController?.selectStation(station)
        selectedStation = station
        if (previousStation?.id == station.id) {
            return
        }
        AnalyticsTracker2.trackEventWithFields(
            getString(R.string.scheduled_rental_create_station_selected),
            "button",
            getString(R.string.station_code),
            station.codeName
        )
        if (!AppConfig.showLegacySRFlow) {
            clearStartTime()
        }
        selectedStation2 = station
        setLocationText(station.name, true)
        showStationView()
        val currentStation = selectedStation2
        if (currentStation != null) {
            stationsViewModel.loadStationTimeZone(currentStation)
        }


        val stationLatLng = LatLng(station.location.latitude, station.location.longitude)
        requestNearbyStations(stationLatLng)
        insuranceSelector = null
        resetStationViews()

        if (AppConfig.showLegacySRFlow) {
            binding.selectScheduledRentalButton.isEnabled = false
            dateTimeSelectorLayoutBinding.etStation.setText(station.name)
            stationsViewModel.loadNearestMarket(pickupLatLng)
        }
        drawWalkingRoute(station)
        updateStationDetails(station)
        initialized = true
    }

    private fun showVehicleTypes(vehicleTypes: List<AvailableVehicleTypeDetail>?) {
        dismissProgress()
        binding.showAvailableVehiclesButton.visibility = View.GONE
        binding.reserveVehicleButton.visibility = View.VISIBLE
        binding.bottomDivider.visibility = View.GONE
        if (vehicleTypes != null) {
            if (!vehicleTypes.isEmpty()) {
                binding.emptyStationListText.visibility = View.GONE
                binding.stationList.visibility = View.VISIBLE

                binding.srVehicleInfo.visibility =
                    if (stationsViewModel.isMileageChargeHidden) View.VISIBLE else View.GONE

                layoutStationVehiclesSelectionBinding.root.visibility = View.VISIBLE
                adapter?.addItems(vehicleTypes, false)

                Handler().postDelayed(Runnable { this.centerVehicleList() }, 100L)

                val vehicleTypeIds: MutableList<Any?> = ArrayList()
                for (vehicleType in vehicleTypes) {
                    vehicleTypeIds.add(vehicleType.id)
                }
                val analyticsData: AnalyticsData =
                    AnalyticsData.entry(getString(R.string.vehicle_type_ids), u_2.N0(vehicleTypeIds))
                AnalyticsTracker2.trackEventWithData(
                    getString(R.string.scheduled_rental_create_vehicle_types_shown),
                    "screen",
                    analyticsData
                )
                setVehicleSectionVisible(true)
            } else {
                AnalyticsTracker2.trackAnalyticsEvent(
                    getString(R.string.scheduled_rental_create_no_vehicle_types_available_shown),
                    "screen"
                )

                binding.srVehicleInfo.visibility = View.GONE
                binding.stationInfo.visibility = View.GONE
                binding.stationList.visibility = View.GONE

                binding.emptyStationListText.visibility = View.VISIBLE

                setVehicleSectionVisible(false)
            }
        }
        styleInfoLayout()
    }

    private fun updateConfirmButton(pickerField: PickerField) {
        when (pickerField) {
            PickerField.START_TIME -> {
                if (AppConfig.isG2App) {
                    binding.selectScheduledRentalButton.text = resources.getText(R.string.set_scheduled_rental_confirm_start_time)
                } else {
                    binding.selectScheduledRentalButton.text = resources.getText(R.string.set_scheduled_rental_start_datetime)
                }
                binding.selectScheduledRentalButton.tag = resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_starttime_clicked)
                binding.selectScheduledRentalButton.isEnabled = true
            }
            PickerField.END_TIME -> {
                if (AppConfig.isG2App) {
                    binding.selectScheduledRentalButton.text = resources.getText(R.string.set_scheduled_rental_confirm_end_time)
                } else {
                    binding.selectScheduledRentalButton.text = resources.getText(R.string.set_scheduled_rental_end_datetime)
                }
                binding.selectScheduledRentalButton.tag = resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked)
                binding.selectScheduledRentalButton.isEnabled = true
            }
            PickerField.STATION -> {
                binding.selectScheduledRentalButton.text = resources.getText(R.string.schedule_rental_select_station_confirm_button)
                binding.selectScheduledRentalButton.tag = resources.getText(R.string.scheduled_rental_create_set_station_clicked)
                binding.selectScheduledRentalButton.isEnabled = true
            }
            PickerField.CITY -> {
                binding.selectScheduledRentalButton.text = getString(R.string.set_city)
                binding.selectScheduledRentalButton.tag = resources.getText(R.string.scheduled_rental_create_set_city_clicked)
                binding.selectScheduledRentalButton.isEnabled = true
            }
            else -> {}
        }
    }

    private fun centerVehicleList() {
        val childAt: View? = layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.getChildAt(0)
        if (childAt != null && layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.paddingLeft == 0) {
            ViewLayoutUtils.whenLaidOut(childAt) { remeasuredWidth, remeasuredHeight ->
                if (remeasuredWidth > 0) {
                    val padding: Int = (remeasuredWidth / 2)
                    layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.setPadding(padding, 0, padding, 0)
                    layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.smoothScrollToPosition(0)
                }
            }
        }
        adapter?.notifyDataSetChanged()

        layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.onFlingListener = null
        val snapHelper = createSnapHelper()
        snapHelper.attachToRecyclerView(layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler)
    }

    private val pickupLatLng: LatLng?
        get() {
            var latLng: LatLng?
            val selector = insuranceSelector
            if (selector != null) {
                latLng = selector.latLng
                if (latLng != null) {
                    return latLng
                }
            }
            val station = selectedStation2
            if (station != null) {
                latLng = LatLng(
                    station.location.latitude,
                    station.location.longitude
                )
            } else {
                latLng = stationsViewModel.getLatLng()
            }
            return latLng
        }

    private fun disableDefaultPaymentCard() {
        default_payment_card_text.isEnabled = false
        loadDefaultPaymentCard()
    }

    private fun updateEndTime() {
        val selectedEndTime = this.selectedEndTime
        endTime = selectedEndTime
        if (selectedEndTime != null) {
            val formattedTime: String = formatStationTime(selectedEndTime)
            dateTimeSelectorLayoutBinding.etEndTime.setText(formattedTime)
        }
        updateButtons()
    }

    private fun showStationVehicles(vehicleTypeList: List<VehicleType>) {
        dismissProgress()
        if (!vehicleTypeList.isEmpty()) {
            layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.onFlingListener = null
            vehicleAdapter?.clearItems(false)
            vehicleAdapter?.addItems(vehicleTypeList, false)
            vehicleAdapter?.resetAutoSelect()
            createSnapHelper().attachToRecyclerView(layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler)
            showBookingLayout()
            Handler(Looper.getMainLooper()).postDelayed(
                Runnable { this.centerVehicleListDelayed(vehicleTypeList) }, 100L
            )
            val layoutManager = layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.layoutManager
            // Start in the middle of the endlessly repeating list, on its last item
            layoutManager?.scrollToPosition(
                Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % vehicleTypeList.size + vehicleTypeList.size - 1
            )
            selectedVehicleType = vehicleTypeList[vehicleTypeList.size - 1]
        }
    }

    private fun fetchAvailability(fetch: Boolean) {
        val vehicleType = selectedVehicleType ?: return
        var latLng: LatLng? = insuranceSelector?.latLng
        val station = selectedStation2
        if (latLng == null && station != null) {
            latLng = LatLng(
                station.location.latitude,
                station.location.longitude
            )
        }

        val lStartTime = startTime
        val lEndTime = endTime
        if ((latLng != null) && (lStartTime != null) && (lEndTime != null)) {
            stationsViewModel.loadStationsNearLocation(
                latLng,
                lStartTime.toDate(),
                lEndTime.toDate(),
                selectedStation2?.id,
                vehicleType,
                fetch
            )
        }
    }

    private fun selectFirstStation() {
        if (!stations.isEmpty()) {
            selectStation(stations.get(0))
            dateTimeSelectorLayoutBinding.pickerStations.setValue(0)
        }
    }

    private fun centerVehicleListDelayed(vehicleTypeList: List<VehicleType>) {
        val childAt: View? = layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.getChildAt(0)
        if (childAt != null && layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.paddingLeft == 0) {
            ViewLayoutUtils.whenLaidOut(childAt) { remeasuredWidth, remeasuredHeight ->
                if (remeasuredWidth > 0) {
                    val padding: Int = (remeasuredWidth / 2)
                    layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.setPadding(padding, 0, padding, 0)
                    val layoutManager = layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.layoutManager
                    layoutManager?.scrollToPosition(
                        Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % vehicleTypeList.size + vehicleTypeList.size - 1
                    )
                }
            }
        }
    }

    private val timeFormat: String
        get() {
            return if (DateFormat.is24HourFormat(
                    getContext()
                )
            ) getString(R.string.station_time_of_day_picker_24_hr_format) else getString(
                R.string.station_time_of_day_picker_format
            )
        }

    private fun handleConfirmClick(clickedTag: String) {
        if (clickedTag == resources.getText(R.string.scheduled_rental_create_set_city_clicked)) {
            val market = pendingMarket
            if (market != null) {
                selectMarket(market)
                pendingMarket = null
            }
        } else if (clickedTag == resources.getText(R.string.scheduled_rental_create_set_station_clicked)) {
            val station = pendingStation
            if (station != null) {
                selectStation(station)
                pendingStation = null
            }
        } else if (clickedTag == resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_starttime_clicked)) {
            refreshDateTime()
            Handler().postDelayed(Runnable { this.showStartTimePicker() }, 500L)
        } else if (clickedTag == resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked)) {
            updateEndTime()
        }
    }

    private fun refreshSelection() {
        showEndTimeSelection()
        requestStationAvailability()
    }

    private fun showStartTimePicker() {
        showEndTimeSelection()
        val time: DateTime? = startTime
        if (time != null) {
            stationsViewModel
                .buildEndTimeBlocks(time, context?.getString(R.string.date_format_picker) ?: "")
        }
    }

    private fun moveMapToStation(station: Station) {
        val animateDuration: Int = resources.getInteger(R.integer.map_zoom_speed)
        val zoom: Float = resources.getInteger(R.integer.map_zoom).toFloat()
        map?.stopAnimation()
        map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(station.location.latitude, station.location.longitude),
                zoom
            ), animateDuration, createMapCallback()
        )
    }
}
