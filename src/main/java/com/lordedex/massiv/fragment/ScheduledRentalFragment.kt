package com.lordedex.massiv.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import animator.BottomSheetViewAnimator
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.AvailableVehicleAdapter
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter
import com.lordedex.massiv.adapter.StationAdapter
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.adapter.VehicleTypeListAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.MainFlowController
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.AvailableVehicleView
import com.lordedex.massiv.view.BottomSheetDialog
import com.lordedex.massiv.view.DebouncingButton
import databinding.DateTimeSelectorLayoutBinding
import databinding.DriveNowBinding
import databinding.FragmentStationSelectionBinding
import databinding.LayoutOdSrSwitchBinding
import databinding.LayoutReservedBinding
import databinding.LayoutVehiclesBinding
import databinding.ReserveDefaultPaymentCardBinding
import databinding.ViewVerificationPendingBinding
import helper.StationHelper
import java.util.Date
import listener.MarketCallback
import listener.MarketChangeListener
import listener.OnAToBViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.OnCalendarViewScheduledListener
import location.LocationItem
import app.map.StationMarkers
import org.joda.time.DateTime
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.DistanceUtil
import app.util.FragmentNavigator
import app.util.UrlUtils
import viewmodel.StationsViewModel

class ScheduledRentalFragment : ErrorHandlingFragment(),
    CreditCardPickerSheet.CardListUpdateListener,
    InsuranceAddonBottomSheetFragment.OnScheduledListener,
    CostCenterDialog.CostCenterListener,
    LocationSearchBottomSheet.OnPlaceSelectedListener,
    SRRentalReceiptFragment.RentalReceiptListener,
    MarketChangeListener,
    OnCalendarViewScheduledListener,
    OnAToBViewScheduledListener,
    OnCalendarBlockSelectedListener {

    enum class PickerField { START_TIME, END_TIME, STATION, CITY }

    private lateinit var binding: FragmentStationSelectionBinding
    private lateinit var dateTimeSelectorLayoutBinding: DateTimeSelectorLayoutBinding
    private var defaultPaymentCardBinding: ReserveDefaultPaymentCardBinding? = null
    private var carsharingBinding: DriveNowBinding? = null
    private var layoutOdSrSwitchBinding: LayoutOdSrSwitchBinding? = null
    private var detailsBinding: ViewVerificationPendingBinding? = null
    private var layoutStationVehiclesSelectionBinding: LayoutVehiclesBinding? = null
    private var reservedBinding: LayoutReservedBinding? = null
    private lateinit var stationsViewModel: StationsViewModel
    private var pendingReason: String? = null
    lateinit var bottomSheetContainer: FrameLayout
    lateinit var infoLayout: LinearLayout
    private lateinit var defaultPaymentCardText: TextView

    private var availableVehicleAdapter: AvailableVehicleAdapter? = null
    private var selectedStation: Station? = null
    private var vehicleTypeListAdapter: VehicleTypeListAdapter? = null
    private lateinit var availableVehicleTypeView: AvailableVehicleTypeView
    private var infoWindowAdapter: MarkerInfoWindowAdapter? = null
    private var availableVehicleView: AvailableVehicleView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var selectedMarket: Market? = null
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private var selectedStation2: Station? = null
    private var cityEditText: TextInputEditText? = null
    private var endStation: Station? = null
    private lateinit var mainFlowController: MainFlowController
    private lateinit var bookingHelper: EndStationBottomSheet
    private var userLatLng: LatLng? = null
    private var hasPendingSearch = false
    private var routePolyline: Polyline? = null
    private var stationMarker: Marker? = null
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var bottomSheetAnimator: BottomSheetViewAnimator? = null
    private var disposables: MarketCallback? = null
    private var mapController: StationMarkers? = null
    private var ignoreCameraMove = false
    private var pendingMarket: Market? = null
    private var pendingStation: Station? = null
    private var initialized = false
    private var pendingDateTime: DateTime? = null
    private var pendingDateTime2: DateTime? = null
    private var endTime2: DateTime? = null
    private var cachedStationKey: String? = null
    private var selectedEndTime: DateTime? = null
    private var addOnSelections: Map<AddOn, Boolean>? = null
    private var insuranceSelector: LocationItem? = null
    private var selectedVehicleType: VehicleType? = null
    private var availableVehicleType: AvailableVehicleTypeDetail? = null
    private var pendingMarket2: Market? = null
    private lateinit var scheduledDate: Date
    private var reasonCode: Long? = null
    private var cancelReason: String? = null
    private var selectedCity: String? = null
    private var mapFragment: SupportMapFragment? = null
    private var map: GoogleMap? = null
    private val stations: MutableList<Station> = ArrayList()
    private val markets: MutableList<Market> = ArrayList()
    private val stationHelper: StationHelper by lazy {
        createStationHelper()
    }
    var pendingFlowState: CarsharingFragment.FlowState? = CarsharingFragment.FlowState.VEHICLE_SELECTION
    private var autoSelect = true
    var enabled = true
    private var creditCards: ArrayList<CreditCard> = ArrayList()

    companion object {
        fun create(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val fl = Bundle()
            fl.putSerializable("market_type", marketType)
            fragment.setArguments(fl)
            fragment.mainFlowController = mainFlowController
            return fragment
        }
    }

    @SuppressLint("MissingPermission")
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap ->
        onMapReady(googleMap)
    }

    private val closeClickListener = View.OnClickListener { it1 ->
        onCloseClick(it1)
    }

    private val clickListener = View.OnClickListener { it1 ->
        onRefreshClick(it1)
    }

    private val clickListener2 = View.OnClickListener { it1 ->
        onBookButtonClick(it1)
    }

    private val returnClickListener = View.OnClickListener { it ->
        onConfirmClick(it)
    }

    private val mapClickListener = View.OnClickListener {
        showStationSelection()
    }

    private val backClickListener = View.OnClickListener {
        onChangeClick()
    }

    private val cancelClickListener = View.OnClickListener { it1 ->
        onSearchClick(it1)
    }

    private val startDatePickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStartTimeChanged(numberPicker, oldVal, newVal)
        }

    private val endPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStartDateChanged(numberPicker, oldVal, newVal)
        }

    private val clearViewCache: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onEndDateChanged(numberPicker, oldVal, newVal)
        }

    private val endDatePickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onEndTimeChanged(numberPicker, oldVal, newVal)
        }

    private val markerClickListener: GoogleMap.OnMarkerClickListener =
        GoogleMap.OnMarkerClickListener { marker -> onMarkerClicked(marker) }

    private val infoWindowClickListener: GoogleMap.OnInfoWindowClickListener =
        GoogleMap.OnInfoWindowClickListener { marker -> onMarkerTapped(marker) }

    private val cityClickListener = View.OnClickListener { it1 ->
        onCityClick(it1)
    }

    private val cityPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onCityPicked(numberPicker, oldVal, newVal)
        }

    private val durationPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStationPicked(numberPicker, oldVal, newVal)
        }

    private fun showScheduledConfirmSheet(
        start: DateTime,
        end: DateTime,
        detail: VehicleTypeDetail
    ) {
        val buttons0 = ArrayList<View>()
        val dialog = BottomSheetDialog.newInstance(
            R.drawable.bottom_sheet_cancel_button_blue_background,
            R.color.second_button_color,
            getString(R.string.scheduled_rental_confirm_bottomsheet_title),
            getString(R.string.scheduled_rental_confirm_bottomsheet_message),
            null,
            null,
            null,
            null
        )
        val fragmentActivity = activity ?: return
        val primaryBtn = DebouncingButton(fragmentActivity).apply {
            text = getString(R.string.scheduled_rental_confirm_button)
            setOnClickListener { view ->
                checkCustomerAndProceed(
                    selectedStation2,
                    start,
                    end,
                    detail,
                    null
                )
                dialog.dismiss()
            }
        }
        buttons0.add(primaryBtn)
        dialog.setButtons(buttons0)
        dialog.show(fragmentActivity.supportFragmentManager, null)
    }

    private fun homeShownEventName(): String {
        return getString(R.string.scheduled_rental_create_home_shown)
    }

    private fun showMainMessage(message: String) {
        (context as MainActivity).showMessage(message, false)
    }

    // Handles the "set" button, whose tag tells which selection step was clicked.
    private fun onBookButtonClick(view: View) {
        handleConfirmClick(view.tag.toString())
        if (AppConfig.showLegacySRFlow) {
            if (binding.selectScheduledRentalButton.tag.toString() ==
                resources.getText(R.string.scheduled_rental_create_set_city_clicked)
            ) {
                stationsViewModel.currentMarket?.let { market -> disposables?.setDefaultMarket(market) }
                selectedMarket?.let { market -> disposables?.setSelectedMarket(market) }
                progressDialog?.show()
                ignoreCameraMove = true
                selectedMarket?.let { market -> stationsViewModel.selectMarket(market) }
                if (selectedStation2 == null) {
                    stationsViewModel.currentMarket?.let { market ->
                        stationsViewModel.fetchStations(market)
                    } ?: stationsViewModel.fetchAllStations()
                }
            }
        }
        AnalyticsTracker2.logEvent(binding.selectScheduledRentalButton.tag.toString(), "button")
        if (selectedMarket != null && selectedStation2 != null && startTime != null && endTime == null) {
            if (dateTimeSelectorLayoutBinding.endDateContainer.visibility == View.VISIBLE) {
                refreshSelection()
            } else {
                resetSearchState()
            }
        } else {
            resetSearchState()
        }
        if (view.tag.equals(resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked))) {
            showStationView()
        }
    }

    private fun onChangeClick() {
        if (AppConfig.showLegacySRFlow) {
            if (dateTimeSelectorLayoutBinding.pickerStartTime.displayedValues == null) {
                val station = selectedStation2
                if (station != null && pendingDateTime != null) {
                    stationsViewModel.loadStationAvailability(station)
                }
            }
        }
        showStartTimeSelection()
    }

    private fun showRentalDetailsDialog() {
        dismissProgress()
        if (startTime == null) return
        if (endTime == null) return
        if (stationVehicleTypeAdapter.selectedStation == null) return
        if (stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUiModel == null) return

        val startDateTime = startTime!!
        val endDateTime = endTime!!
        val pickupStation = stationVehicleTypeAdapter.selectedStation!!
        val tripRate = stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUiModel!!

        val rentalDetailsDialogFragment =
            RentalDetailsDialog.create(
                startDateTime,
                endDateTime,
                pickupStation,
                tripRate,
                StationAdapter.getSelectedStation()
            )
        rentalDetailsDialogFragment.show(childFragmentManager, "RentalDetailsTag")
    }

    private fun showMapsNavigationSheet(mapIntent: Intent) {
        val buttons = ArrayList<View>()
        val bottom = BottomSheetDialog.newInstance(
            R.drawable.bottom_sheet_cancel_button_background,
            R.color.maps_navigation_bottom_sheet_cancel_text_color,
            null,
            null,
            null,
            null,
            null,
            null
        )
        val fragmentActivity = activity ?: return
        val googleMapsButton = DebouncingButton(fragmentActivity).apply {
            text = getString(R.string.google_maps)
            setOnClickListener { view ->
                startActivity(mapIntent)
                bottom.dismiss()
            }
        }
        buttons.add(googleMapsButton)
        bottom.setButtons(buttons)
        bottom.show(fragmentActivity.supportFragmentManager, null)
    }

    private fun showRentalReasonDialog(
        approverManager: ApproverManager?
    ) {
        dismissProgress()
        childFragmentManager.findFragmentByTag(InsuranceAddonBottomSheetFragment::class.java.simpleName)?.let { existing ->
            FragmentNavigator.removeFragment(childFragmentManager, existing)
        }
        val tripRate = if (AppConfig.showLegacySRFlow) {
            availableVehicleType?.let { stationsViewModel.toVehicleTypeDetail(it) }
        } else {
            stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUiModel
        }

        if (tripRate == null) return
        val dialog = CostCenterDialog.newInstance(
            vehicleTypeDetail = tripRate,
            businessEntity = stationsViewModel.businessEntity,
            approverManager = approverManager
        ).also { it.setCostCenterListener(this) }
        hasPendingSearch = true
        FragmentNavigator.addFragment(childFragmentManager, dialog, "RentalReasonDialogFragment", true)
    }

    private fun openStationLocation() {
        val station = selectedStation2 ?: return
        val userLat = userLatLng ?: return

        if (station.descriptionUrl != null) {
            station.descriptionUrl?.let { showMainMessage(UrlUtils.buildLocalizedUrl(it)) }
            return
        }
        val userLatlng = LatLng(userLat.latitude, userLat.longitude)
        val stationLatlng = LatLng(station.location.latitude, station.location.longitude)

        // Stations within a mile get walking directions, farther ones driving directions.
        val metersAway = DistanceUtil.distanceMeters(userLatlng, stationLatlng)
        if (metersAway <= 1609.34) {
            openWalkingDirections(stationLatlng)
        } else {
            openDrivingDirections(stationLatlng)
        }
    }

    private fun createMapCallback() = object : GoogleMap.CancelableCallback {
        override fun onFinish() {
            refresh()
        }

        override fun onCancel() {
            refresh()
        }
    }

}
