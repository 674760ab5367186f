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
import com.lordedex.massiv.util.MainActivityRouter
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.AvailableVehicleView
import com.lordedex.massiv.view.ActionBottomSheetDialog
import com.lordedex.massiv.view.DebouncingButton
import app.ui.binding.DateTimeSelectorLayoutBinding
import app.ui.binding.DriveNowBinding
import app.ui.binding.FragmentStationSelectionBinding
import app.ui.binding.LayoutOdSrSwitchBinding
import app.ui.binding.LayoutReservedBinding
import app.ui.binding.LayoutVehiclesBinding
import app.ui.binding.ReserveDefaultPaymentCardBinding
import helper.StationHelper
import java.util.Date
import listener.MarketChangeListener
import app.controllers.MarketCallback
import interfaces.OnAToBViewScheduledListener
import interfaces.OnCalendarBlockSelectedListener
import interfaces.OnCalendarViewScheduledListener
import app.util.LocationItem
import app.map.StationMarkers
import org.joda.time.DateTime
import app.util.AnalyticsTracker2
import app.util.AppConfig
import app.util.DistanceUtil
import app.util.FragmentNavigator
import app.util.UrlUtils
import viewmodel.StationsViewModel
import android.transition.TransitionManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.availability.IdentityVerificationBanner
import app.viewmodel.ModelHolder
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.util.BraintreePaymentHelper
import com.lordedex.massiv.model.ListItem
import ui.collapseBottomSheet
import ui.expandBottomSheet
import ui.hideBottomSheet
import ui.setupBottomSheet
import ui.showBottomSheet
import app.util.DialogHelper
import com.lordedex.api.impl.responses.Price
import com.lordedex.massiv.enumerable.TravelMode
import com.lordedex.massiv.model.VehicleTypeInfo
import com.lordedex.massiv.util.DateFormatUtils
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.DriveScheduleBinding
import app.ui.binding.OdScheduleLayoutBinding
import events.ClearSelectionEvent
import ui.formatTimes
import app.util.PriceFormatter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.utils.isCustomerInsideMarket
import app.ui.binding.PendingVerificationBinding
import app.map.MarketMarkers
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import com.google.android.gms.maps.CameraUpdateFactory
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import app.util.ViewLayoutUtils
import android.text.TextUtils
import androidx.core.content.ContextCompat.getDrawable
import app.util.PermissionHelper
import app.util.ToastUtils
import com.lordedex.api.impl.utils.runOnUiThread
import carsharing.market.LoadCarsharingDataForMarketUseCase.MarketLoadStatus
import carsharing.market.MarketByPositionLoader
import carsharing.market.MarketByPositionLoader.NearestMarketResult
import carsharing.market.MarketVisibility
import carsharing.market.MarketVisibility.VisibilityResult
import viewmodel.StationsViewModel.ViewState
import android.net.Uri
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.PolylineOptions
import com.lordedex.api.impl.responses.Service
import app.map.ParkingMarkerManager
import directions.DirectionsRoute
import app.util.ReservationValidator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import app.util.FeatureFlags
import com.google.android.gms.maps.GoogleMapOptions
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import app.util.ActionBarBranding
import app.util.DimensionUtils
import butterknife.internal.Utils
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar
import text.EditableUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.util.BusinessEntityFormatter
import com.google.android.gms.maps.model.MarkerOptions
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Rental
import app.vehicles.MarkerIconProvider
import java.util.Objects
import app.viewmodel2.StationsViewModelFactory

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

    /**
     * Step the shared confirm button currently stands for. updateConfirmButton gives each value
     * its own label and tag, and onBookButtonClick reads that tag back to decide what the next
     * click commits.
     */
    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    /**
     * Inflated in onCreateView, which runs before any other method here touches a view, so every
     * view access depends on that order.
     */
    private lateinit var binding: FragmentStationSelectionBinding
    /**
     * Included selector layout that holds the city, station, date and time pickers and their
     * summary fields, all toggled by the show*Selection methods.
     */
    private lateinit var dateTimeSelectorLayoutBinding: DateTimeSelectorLayoutBinding
    private var defaultPaymentCardBinding: ReserveDefaultPaymentCardBinding? = null
    private var carsharingBinding: DriveNowBinding? = null

    private lateinit var layoutOdSrSwitchBinding: LayoutOdSrSwitchBinding

    private var detailsBinding: PendingVerificationBinding? = null

    private lateinit var layoutStationVehiclesSelectionBinding: LayoutVehiclesBinding

    private var reservedBinding: LayoutReservedBinding? = null
    /**
     * Assigned in onCreate through ViewModelProvider, so it is scoped to this fragment. Every load
     * goes through it, and results come back only through its stateLiveData and approverLiveData.
     */
    private lateinit var stationsViewModel: StationsViewModel
    private var pendingReason: String? = null
    /**
     * Set to the same view as stationBottomSheet in onCreateView. The snap helper checks its
     * visibility before starting an availability fetch.
     */
    lateinit var bottomSheetContainer: FrameLayout
    lateinit var infoLayout: LinearLayout

    private lateinit var defaultPaymentCardText: TextView

    private var availableVehicleAdapter: AvailableVehicleAdapter? = null
    /**
     * Last station tapped or selected on the map. A map click sets it to null. onMarkerClicked
     * compares against it to spot a second tap on the same station, which opens directions instead
     * of reselecting.
     */
    private var selectedStation: Station? = null
    private var vehicleTypeListAdapter: VehicleTypeListAdapter? = null

    // Vehicle Results
    private var availableVehicleTypeView: AvailableVehicleTypeView? = null

    private var infoWindowAdapter: MarkerInfoWindowAdapter? = null

    private var availableVehicleView: AvailableVehicleView? = null

    /**
     * Initialized only in setupBottomSheet, which runs from onMapReady. Any method that touches it
     * earlier (the toggle button, showRentalReceipt, onBackToHome) throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Market the screen currently works in. It is synced from the view model in
     * onViewStateChanged, in MarketSelected and in applyMarket. Its name is what showMarkets looks
     * up to place the city picker.
     */
    private var selectedMarket: Market? = null
    /**
     * Created on the first non-empty showStations call. Several booking paths read its
     * selectedStation directly, so they throw if they run before any station list was shown; the
     * PriceLoaded handler checks isInitialized first.
     */
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter

    // Stations
    private var selectedStation2: Station? = null

    private var cityEditText: TextInputEditText? = null
    /**
     * Return station picked in EndStationBottomSheet. It is passed as returnStation when the
     * rental is created and cleared after a receipt or a new station list.
     */
    private var endStation: Station? = null

    /**
     * Set by create/newInstance. Those setters do not survive recreation, so onCreate falls back
     * to MainActivity.flowController when the field is still uninitialized.
     */
    private lateinit var mainFlowController: MainActivityRouter

    /**
     * Holds the end-station sheet so that dismissBottomSheet can close it later.
     */
    private var bookingHelper: EndStationBottomSheet? = null

    /**
     * Device position copied from LocationUtil in onStationsLoaded. openStationLocation and
     * drawWalkingRoute stop when it is null, and animateToStation dereferences it with !!.
     */
    private var userLatLng: LatLng? = null
    /**
     * True from the moment the cost-center dialog is added until a cost center is chosen; exposed
     * through isSelectionPending.
     */
    private var hasPendingSearch = false

    // Save the reference to remove it later when new route is drawn
    private var routePolyline: Polyline? = null

    /**
     * Pin for a searched place, added or moved in onPlaceSelected. It is removed when a station is
     * chosen or a booking is confirmed.
     */
    private var stationMarker: Marker? = null
    /**
     * Committed start of the rental window. It is copied from pendingDateTime2 by refreshDateTime
     * and cleared by clearStartTime.
     */
    private var startTime: DateTime? = null
    /**
     * Committed end of the window. updateEndTime sets it from selectedEndTime, and
     * onEndDateChanged sets it directly to the last block of the chosen date.
     */
    private var endTime: DateTime? = null
    private var bottomSheetAnimator: BottomSheetViewAnimator? = null
    private var disposables: MarketCallback? = null
    /**
     * Draws the station pins. onStationsLoaded recreates it whenever the GoogleMap instance
     * differs from the one it was built with.
     */
    private var mapController: StationMarkers? = null
    /**
     * While true, the legacy start/end time loaders leave the progress dialog up.
     * onBookButtonClick sets it before a market change, and animateToStation clears it.
     */
    private var ignoreCameraMove = false
    /**
     * City highlighted in the picker but not yet confirmed. handleConfirmClick applies it when the
     * button carries the city tag; applyMarket also mirrors the current market into it.
     */
    private var pendingMarket: Market? = null
    /**
     * Station highlighted in the station picker. handleConfirmClick turns it into the real
     * selection on a station-tag click and then clears it.
     */
    private var pendingStation: Station? = null
    /**
     * Set after a station or calendar choice and cleared after a receipt or when the end-station
     * sheet opens. The non-legacy rental request sends it as addonsProgress.
     */
    private var initialized = false
    /**
     * Start date chosen in the legacy date picker. onChangeClick uses it to reload start times
     * when the time picker has no labels yet.
     */
    private var pendingDateTime: DateTime? = null
    /**
     * Start time highlighted in a picker. It becomes startTime only when refreshDateTime runs.
     */
    private var pendingDateTime2: DateTime? = null
    /**
     * End date chosen in the legacy end-date picker; setEndDateOptions clears it when no dates
     * exist.
     */
    private var endTime2: DateTime? = null
    /**
     * Holds the reason text from onCostCenterSelected, later sent as notes by
     * onVehicleTypeSelected.
     */
    private var cachedStationKey: String? = null
    /**
     * End time highlighted in a picker. requestTimeZone clears it so that the next end-time blocks
     * fall back to their first entry.
     */
    private var selectedEndTime: DateTime? = null
    /**
     * Choices from the add-on sheet. Each request passes a mutable copy made with toMutableMap.
     */
    private var addOnSelections: Map<AddOn, Boolean>? = null

    // Describes the currently selected location
    private var insuranceSelector: LocationItem? = null

    /**
     * Vehicle type snapped into the centre of the carousel. An id of "-1" puts the station adapter
     * in calendar mode, and fetchAvailability and requestNearbyStations do nothing without it.
     */
    private var selectedVehicleType: VehicleType? = null
    /**
     * Vehicle type detail snapped into place on the showLegacySRFlow path; getVehicleTypeDetail
     * turns it into the booking detail.
     */
    private var availableVehicleType: AvailableVehicleTypeDetail? = null
    private var pendingMarket2: Market? = null
    /**
     * Set on StartTimeBlocksLoaded from the earliest possible start. onVehicleSelected reads it,
     * so a vehicle tap before start blocks arrive throws.
     */
    private lateinit var scheduledDate: Date
    /**
     * Cost-center id from onCostCenterSelected, sent as managerId by onVehicleTypeSelected.
     */
    private var reasonCode: Long? = null
    /**
     * Cost-center key from onCostCenterSelected, sent as cardId by onVehicleTypeSelected.
     */
    private var cancelReason: String? = null
    private var selectedCity: String? = null
    private var mapFragment: SupportMapFragment? = null

    // Map Fragment's properties.
    private var map: GoogleMap? = null

    /**
     * Copy of the last non-empty station list. Station picker indices and marker lookups refer to
     * it by position or id.
     */
    private val stations: MutableList<Station> = ArrayList()
    /**
     * Markets behind the city picker, index for index. It is replaced only when a non-empty list
     * arrives.
     */
    private val markets: MutableList<Market> = ArrayList()
    /**
     * Built on first use by createStationHelper, which requires a non-null map. Its only access is
     * in showMarkets after a map != null check, which keeps that requirement met.
     */
    private val stationHelper: StationHelper by lazy {
        createStationHelper()
    }

    var pendingFlowState: CarsharingFragment.FlowState? = CarsharingFragment.FlowState.VEHICLE_SELECTION
    /**
     * When true, the next legacy start-time load commits its first time as startTime. It is
     * cleared after one use and re-armed by onMarketSelected.
     */
    private var autoSelect = true
    /**
     * When true, the next legacy end-time load commits its first time as endTime. The start-time
     * loader re-arms it, so each new start gets exactly one automatic end.
     */
    var enabled = true
    /**
     * Filled by the CreditCardsLoaded event before that event's completion callback runs. The card
     * picker receives it, and its inUse entry is shown as the default card.
     */
    private var creditCards: ArrayList<CreditCard> = ArrayList()

    companion object {
        // Bundle key under which the market type travels. onViewCreated reads it back with the
        // same key.
        private const val MARKET_TYPE_BUNDLE_ARG: String = "market_type"

        // Stores the market type in the arguments, which survive recreation. The controller is set
        // on the instance only and is restored in onCreate after recreation.
        fun create(
            marketType: MarketType,
            mainFlowController: MainActivityRouter
        ): ScheduledRentalFragment {

            val fragment = ScheduledRentalFragment()
            val args = Bundle()
            args.putSerializable(MARKET_TYPE_BUNDLE_ARG, marketType)
            fragment.arguments = args
            fragment.mainFlowController = mainFlowController

            return fragment
        }

        // Same result as create; the literal key equals MARKET_TYPE_BUNDLE_ARG, so onViewCreated
        // finds the type either way.
        fun newInstance(marketType: MarketType, mainFlowController: MainActivityRouter): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val bundle = Bundle()
            bundle.putSerializable("market_type", marketType)
            fragment.arguments = bundle
            fragment.mainFlowController = mainFlowController
            return fragment
        }

        // Static entry points that let bound layouts or other classes trigger this fragment's
        // private actions; each one only forwards.
        internal fun onStationSelectionClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.showStationSelection()
        }

        internal fun onCellPhoneClick(fragment: ScheduledRentalFragment, view: View) {

            fragment.openStationLocation()
        }

        internal fun onTurnClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.openStationLocation()
        }

        internal fun onHamburgerMenuClick(fragment: ScheduledRentalFragment, v: View) {
            fragment.onMenuClicked()
        }

        // Three cases in order: an empty location field shows a toast and stops; with location
        // permission the search runs; otherwise permission is requested and no search runs.
        internal fun onPickupClick(fragment: ScheduledRentalFragment, view: View) {
            when {
                TextUtils.isEmpty(
                        fragment.binding.etLocation.text
                ) -> ToastUtils.show(fragment.requireContext(), R.string.please_enter_valid_location)
                PermissionHelper.hasLocationPermissions(
                        fragment.context
                ) -> fragment.onSearchClick(view)
                else -> PermissionHelper.requestLocationPermissions(
                        fragment, fragment.requireContext()
                )
            }
        }

        // Lets outside callers recompute the search button visibility and enabled state.
        public fun refreshButtonsOf(fragment: ScheduledRentalFragment) {
            fragment.updateButtons()
        }

        public fun showPaymentOf(fragment: ScheduledRentalFragment) {
            fragment.showPaymentSelection()
        }

        internal fun onApplyClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.onConfirmClicked()
        }

        internal fun onCityButtonClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.showCitySelection()
        }

        // Hands navigation to the flow controller with whatever market the view model currently
        // holds.
        internal fun onReturnClick(fragment: ScheduledRentalFragment, view: View) {
            fragment.mainFlowController.showMarketScreen(fragment.stationsViewModel.getCurrentMarket())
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
    }

    /**
     * onMapReady turns on the my-location layer only after PermissionHelper confirms location
     * permission, which is what this lint suppression relies on.
     */
    @SuppressLint("MissingPermission")
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap ->
        onMapReady(googleMap)
    }

    /**
     * Click and picker listeners kept as fields so the same instance can be set and replaced. Each
     * field only forwards to the handler in its body; onViewCreated shows which view gets which
     * field.
     */
    private val closeClickListener = View.OnClickListener { it1 ->
        onCloseClicked()
    }

    private val clickListener = View.OnClickListener { it1 ->
        onRefreshClick(it1)
    }

    private val clickListener2 = View.OnClickListener { it1 ->
        onBookButtonClick(it1)
    }

    private val returnClickListener = View.OnClickListener { it ->
        onConfirmClick2(it)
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

    /**
     * Wired to the start-date picker. A new date reloads start times (legacy) or rebuilds the
     * start-time picker for that date.
     */
    private val startDatePickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStartTimeChanged(numberPicker, oldVal, newVal)
        }

    /**
     * Wired to the start-time picker. It only moves the highlighted time into pendingDateTime2.
     */
    private val endPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStartDateChanged(numberPicker, oldVal, newVal)
        }

    /**
     * Wired to the end-date picker and also fired by hand with index 0 after new end dates load.
     * onDestroyView calls the function of the same name, not this listener.
     */
    private val clearViewCache: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onEndDateChanged(numberPicker, oldVal, newVal)
        }

    /**
     * Wired to the end-time picker; it updates selectedEndTime without committing it.
     */
    private val endDatePickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onEndTimeChanged(numberPicker, oldVal, newVal)
        }

    /**
     * Handles taps on market and station pins; see onMarkerClicked.
     */
    private val markerClickListener: GoogleMap.OnMarkerClickListener =
        GoogleMap.OnMarkerClickListener { marker -> onMarkerClicked(marker) }

    /**
     * Tapping a pin's info window opens directions or the station page for the selected station.
     */
    private val infoWindowClickListener: GoogleMap.OnInfoWindowClickListener =
        GoogleMap.OnInfoWindowClickListener { marker -> onMarkerTapped(marker) }

    private val cityClickListener = View.OnClickListener { it1 ->
        showCitySelection()
    }

    private val cityPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onCityPicked(numberPicker, oldVal, newVal)
        }

    /**
     * Wired to the station picker; the picked station stays pending until the confirm button is
     * clicked.
     */
    private val durationPickerListener: NumberPicker.OnValueChangeListener =
        NumberPicker.OnValueChangeListener { numberPicker, oldVal, newVal ->
            onStationPicked(numberPicker, oldVal, newVal)
        }

    /**
     * Shows a confirm sheet with one button. Start, end and detail are captured now, but
     * selectedStation2 is read when the button is clicked. If the fragment has no activity, the
     * method returns before showing anything.
     */
    private fun showScheduledConfirmSheet(
        start: DateTime?,
        end: DateTime?,
        detail: VehicleTypeDetail?
    ) {
        val buttons0 = ArrayList<View>()
        val dialog = ActionBottomSheetDialog.newInstance(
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

    /**
     * Casts the context to MainActivity, so this throws ClassCastException when the fragment is
     * hosted by any other activity.
     */
    private fun showMainMessage(message: String) {
        (context as MainActivity).showMessage(message)
    }

    // Handles the "set" button, whose tag tells which selection step was clicked.
    private fun onBookButtonClick(view: View) {
        // Commits the pending city, station or time first, so the checks below see the updated
        // selection.
        handleConfirmClick(view.tag.toString())
        // On the legacy path, confirming a city also moves the market markers, shows progress and
        // switches the market. Camera-driven progress dismissal is held back, and stations are
        // loaded only if no station is chosen yet.
        if (AppConfig.showLegacySRFlow) {
            if (binding.buttonSelectScheduledRental.tag.toString() ==
                resources.getText(R.string.scheduled_rental_create_set_city_clicked)
            ) {
                stationsViewModel.getCurrentMarket()?.let { market -> markerMapController?.showMarket(market) }
                selectedMarket?.let { market -> markerMapController?.showMarket(market) }
                progressDialog?.show()
                ignoreCameraMove = true
                selectedMarket?.let { market -> stationsViewModel.changeMarket(market) }
                if (selectedStation2 == null) {
                    stationsViewModel.getCurrentMarket()?.let { market ->
                        stationsViewModel.loadStationsForMarket(market)
                    } ?: stationsViewModel.reloadMarketData()
                }
            }
        }
        // The button tag doubles as the analytics event name, so each step reports its own event.
        AnalyticsTracker2.trackEvent(binding.buttonSelectScheduledRental.tag.toString(), "button")
        // With market, station and start chosen but no end yet, the end-time step follows if its
        // container is showing; any other combination returns to the summary. Example: start set,
        // end null, container visible → refreshSelection.
        if (selectedMarket != null && selectedStation2 != null && startTime != null && endTime == null) {
            if (dateTimeSelectorLayoutBinding.endDateContainer.visibility == View.VISIBLE) {
                refreshSelection()
            } else {
                resetSearchState()
            }
        } else {
            resetSearchState()
        }
        // Confirming the end time always ends on the summary view.
        if (view.tag.equals(resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked))) {
            showStationView()
        }
    }

    /**
     * On the legacy path, a start-time picker without labels means start times were never loaded,
     * so they are requested for the station and saved date before the step opens.
     */
    private fun onChangeClick() {
        if (AppConfig.showLegacySRFlow) {
            if (dateTimeSelectorLayoutBinding.pickerStartTime.displayedValues == null) {
                val station = selectedStation2
                if (station != null && pendingDateTime != null) {
                    stationsViewModel.loadStartTimes(station, pendingDateTime!!)
                }
            }
        }
        showStartTimeSelection()
    }

    /**
     * Opened on ScheduledRentalNotAllowed. Any missing start, end, selected station or station
     * detail leaves only the progress dialog dismissed and shows nothing.
     */
    private fun showRentalDetailsDialog() {
        dismissProgress()
        if (startTime == null) return
        if (endTime == null) return
        if (stationVehicleTypeAdapter.selectedStation == null) return
        if (stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUIModel == null) return

        val startDateTime = startTime!!
        val endDateTime = endTime!!
        val pickupStation = stationVehicleTypeAdapter.selectedStation!!
        val tripRate = stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUIModel!!

        val rentalDetailsDialogFragment =
            CalendarRentalDetailsBottomSheetFragment.newInstance(
                startDateTime.toDate(),
                endDateTime.toDate(),
                pickupStation,
                tripRate,
                StationAdapter.getSelectedStation()
            )
        rentalDetailsDialogFragment.show(childFragmentManager, "RentalDetailsTag")
    }

    /**
     * Sheet with a single button that launches the prepared map intent and then closes.
     */
    private fun showMapsNavigationSheet(mapIntent: Intent) {
        val buttons = ArrayList<View>()
        val bottom = ActionBottomSheetDialog.newInstance(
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

    /**
     * Removes an open add-on sheet first so only one sheet is stacked. If no vehicle detail can be
     * found, nothing is shown. hasPendingSearch is set before the dialog is added so callers see
     * the pending state at once.
     */
    private fun showRentalReasonDialog(
        approverManager: ApproverManager?
    ) {
        dismissProgress()
        childFragmentManager.findFragmentByTag(InsuranceAddonBottomSheetFragment::class.java.simpleName)?.let { existing ->
            FragmentNavigator.removeFragment(childFragmentManager, existing)
        }
        val tripRate = if (AppConfig.showLegacySRFlow) {
            availableVehicleType?.let { stationsViewModel.getVehicleTypeDetail(it) }
        } else {
            stationVehicleTypeAdapter.selectedStation?.vehicleTypeDetailUIModel
        }

        if (tripRate == null) return
        val dialog = CostCenterDialog.newInstance(
            availableVehicleTypeDetail = tripRate,
            businessEntity = stationsViewModel.getBusinessEntity(),
            approverManager = approverManager
        ).also { it.costCenterListener = this }
        hasPendingSearch = true
        FragmentNavigator.addFragment(childFragmentManager, dialog, "RentalReasonDialogFragment", true)
    }

    private fun openStationLocation() {
        val station = selectedStation2 ?: return
        val userLat = userLatLng ?: return

        // A station description URL takes precedence over map directions and ends the method.
        if (station.descriptionURL != null) {
            station.descriptionURL?.let { showMainMessage(UrlUtils.buildLocalizedUrl(it)) }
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

    /**
     * Both finishing and cancelling the camera animation reload pins, so the zoom-dependent pins
     * match the final camera even when another animation interrupts.
     */
    private fun createMapCallback() = object : GoogleMap.CancelableCallback {
        override fun onFinish() {
            refresh()
        }

        override fun onCancel() {
            refresh()
        }
    }

    /**
     * Bound in onCreateView; the selection steps hide it and GDPR mode shows it.
     */
    private lateinit var layoutReservedBinding: LayoutReservedBinding


    /**
     * Switches the sheet to the station step. The STATION tag routes the next confirm click to
     * selectStation, and resetStationViews clears the old station results.
     */
    private fun showStationSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        layoutReservedBinding.root.visibility = View.GONE
        binding.layoutPaymentSwitch.visibility = View.GONE
        binding.buttonSelectScheduledRental.visibility = View.VISIBLE
        binding.buttonReserveVehicle.visibility = View.GONE
        binding.buttonReservedHome.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text = resources.getText(R.string.select_station)
        updateConfirmButton(PickerField.STATION)
        styleInfoLayout()
        resetStationViews()
    }

    /**
     * Switches the sheet to the start-time step with only the start pickers visible. On the legacy
     * path the title text set by updateConfirmButton's step is replaced afterwards.
     */
    private fun showStartTimeSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        resetStationViews()
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerStartNumberPickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerEndNumberPickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        binding.layoutPaymentSwitch.visibility = View.GONE
        binding.buttonSelectScheduledRental.visibility = View.VISIBLE
        binding.buttonShowAvailableVehicles.visibility = View.GONE
        binding.buttonReserveVehicle.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text =
            resources.getText(R.string.select_station_start_time)
        updateConfirmButton(PickerField.START_TIME)
        if (AppConfig.showLegacySRFlow) {
            dateTimeSelectorLayoutBinding.tvSelectTime.text =
                resources.getText(R.string.select_starting_time_text)
            dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
            binding.buttonReservedHome.visibility = View.GONE
        }
        styleInfoLayout()
    }

    /**
     * Mirror of the start step for the end time: only the end pickers show, and the END_TIME tag
     * routes the next click to updateEndTime.
     */
    private fun showEndTimeSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        resetStationViews()
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerStartNumberPickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerEndNumberPickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        binding.layoutPaymentSwitch.visibility = View.GONE
        binding.buttonSelectScheduledRental.visibility = View.VISIBLE
        binding.buttonShowAvailableVehicles.visibility = View.GONE
        binding.buttonReserveVehicle.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text =
            resources.getText(R.string.select_station_end_time)
        updateConfirmButton(PickerField.END_TIME)
        if (AppConfig.showLegacySRFlow) {
            dateTimeSelectorLayoutBinding.tvSelectTime.text =
                resources.getText(R.string.set_station_end_time)
            dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
            binding.buttonReservedHome.visibility = View.GONE
        }
        styleInfoLayout()
    }

    /**
     * Shows stations for the non-legacy search. The adapter is created once and then reused, and
     * its selection is cleared before new items arrive. updateContinueButton then selects the
     * first available station and enables reserve. An empty list shows the empty text and disables
     * reserve.
     */
    private fun showStations(list: ArrayList<ListItem>) {
        binding.buttonShowAvailableVehicles.visibility = View.GONE
        binding.buttonReserveVehicle.visibility = View.VISIBLE
        binding.bottomDividerImage.visibility = View.VISIBLE
        if (list.isNotEmpty()) {
            binding.tvEmptyStationList.visibility = View.GONE
            binding.stationList.visibility = View.VISIBLE
            binding.srVehicleInfo.visibility = if (stationsViewModel.isMileageChargeHidden()) {
                View.VISIBLE
            } else View.GONE

            if (stationsViewModel.hasFreeStation(list))
                binding.aBStationInfo.visibility = View.VISIBLE
            else
                binding.aBStationInfo.visibility = View.GONE

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // A vehicle type id of "-1" switches the adapter to its calendar mode
            if (::stationVehicleTypeAdapter.isInitialized) {
                stationVehicleTypeAdapter.selectedStation = null
                if (binding.stationList.layoutManager == null) {
                    binding.stationList.layoutManager = layoutManager
                }
                stationVehicleTypeAdapter.setCalendarVisible(selectedVehicleType?.vehicleTypeId == "-1")
                stationVehicleTypeAdapter.setItems(list)
                if (binding.stationList.adapter == null) {
                    binding.stationList.adapter = stationVehicleTypeAdapter
                }
            } else {
                binding.stationList.layoutManager = layoutManager
                stationVehicleTypeAdapter = StationVehicleTypeAdapter(
                    list,
                    this,
                    selectedVehicleType?.vehicleTypeId == "-1"
                )
                stationVehicleTypeAdapter.selectedStation = null
                binding.stationList.adapter = stationVehicleTypeAdapter
            }
            // Runs after the items are set so that selectItem finds the new stations, and before
            // setDateRange hands the window to the adapter.
            updateContinueButton(list)
            stationVehicleTypeAdapter.setDateRange(
                startTime,
                endTime
            )
        } else {
            binding.srVehicleInfo.visibility = View.GONE
            binding.aBStationInfo.visibility = View.GONE
            binding.stationList.visibility = View.GONE
            binding.tvEmptyStationList.visibility = View.VISIBLE
            setReserveEnabled(false)
        }
        styleInfoLayout()
    }

    /**
     * Used by the OD/SR switch and the schedule icon; both lead back to the home handling in
     * onBackToHome.
     */
    private fun onCloseClicked() {
        onBackToHome()
    }

    /**
     * Confirm runs a different search per path: vehicle types for one station (legacy) or nearby
     * stations without forcing a fetch.
     */
    private fun onConfirmClicked() {
        if (AppConfig.showLegacySRFlow) {
            fetchAvailableVehicles()
        } else {
            fetchAvailability(false)
        }
    }

    // Dismisses the current dialog and prepares a fresh loading dialog for the next request
    private fun dismissProgress() {
        // Each call replaces the dialog, so a later progressDialog?.show() shows a fresh one.
        // Without a context, the old, already dismissed dialog stays in the field.
        progressDialog?.dismiss()
        context?.let {
            progressDialog = DialogHelper.createLoadingDialog(it)
        }
    }

    /**
     * Runs only when the holder carries a rental. It clears progress and the add-on and reason
     * sheets, hides the booking sheet and shows a non-cancelable receipt. The end station and the
     * initialized flag are reset for the next booking.
     */
    private fun showRentalReceipt(rentalHolder: ModelHolder<ScheduledRental>) {
        rentalHolder.data?.let {
            dismissProgress()
            dismissLoading()

            childFragmentManager.findFragmentByTag(InsuranceAddonBottomSheetFragment::class.java.simpleName)?.let {
                FragmentNavigator.removeFragment(childFragmentManager, it)
            }

            childFragmentManager.findFragmentByTag("RentalReasonDialogFragment")?.let {
                FragmentNavigator.removeFragment(childFragmentManager, it)
            }

            // Hideable is turned on first because a BottomSheetBehavior that is not hideable
            // cannot enter the hidden state.
            bottomSheetBehavior.isHideable = true
            bottomSheetBehavior.hideBottomSheet()

            SRRentalReceiptFragment
                .create(
                    it,
                    stationsViewModel.addonsEnabled,
                    stationsViewModel.isBusinessProfile(),
                    stationsViewModel.selectedPlaceTimeZoneId,
                    stationsViewModel.getBusinessEntity(),
                    stationsViewModel.isMileageChargeHidden()
                ).apply {
                    isCancelable = false
                    show(this@ScheduledRentalFragment.childFragmentManager, "SRRentalReceiptFragment")
                }
            endStation = null
            initialized = false
        }
    }

    /**
     * Parameters put end before start, and every caller passes them in that order. The non-legacy
     * branch ignores the service argument, books the adapter's selected station, and passes
     * address as the return station.
     */
    private fun searchVehicles(
        service: Station?,
        end: DateTime?,
        start: DateTime?,
        vehicleType: VehicleTypeDetail?,
        address: Station?
    ) {
        if (AppConfig.showLegacySRFlow) {
            if (service != null && end != null && start != null) {
                progressDialog?.show()
                if (vehicleType != null) {
                    stationsViewModel.startBookingFlow(vehicleType, service, start, end, addOnSelections?.toMutableMap())
                }
            }
        } else {
            val selectedService = stationVehicleTypeAdapter.selectedStation
            if (selectedService != null && end != null && start != null) {
                progressDialog?.show()
                stationsViewModel.startBookingFlow(vehicleType, selectedService, start, end, addOnSelections?.toMutableMap(), address)
            }
        }
    }

    /**
     * Casts the activity to BaseActivity before opening the identity-verification sheet.
     */
    private fun onMenuClicked() {
        val mainActivity = activity as BaseActivity

        IdentityVerificationBanner.showVerificationSheet(mainActivity)
    }

    /**
     * Only runs with network. The success callback fires after CreditCardsLoaded has refreshed
     * creditCards, so it shows the current in-use card, or null when none is marked in use.
     */
    private fun loadDefaultPaymentCard() {
        if (stationsViewModel.isNetworkAvailable()) {
            stationsViewModel.loadPaymentCards(false, { },
                { _ ->
                    var finalCard = this.creditCards.firstOrNull { it.inUse }

                    BraintreePaymentHelper.displayCard(
                        context,
                        finalCard,
                        this.defaultPaymentCardViewBinding.defaultPaymentCardIcon,
                        this.defaultPaymentCardText
                    )
                }
            )
        }
    }

    private var lastSelectedMarket: Market? = null

    private var marketCallback: MarketCallback? = null
    /**
     * City field, bound in onCreateView. The market handlers write the chosen market name into it.
     */
    private lateinit var et_city: TextInputEditText
    private var usingCurrentLocation = false

    /**
     * Copies the view model's current market into selectedMarket and the markers. A MarketLoaded
     * status also clears outside selections through EventBus, reloads stations and shows the
     * market name.
     */
    private fun onViewStateChanged(marketLoadStatus: MarketLoadStatus) {
        stationsViewModel.getCurrentMarket()?.let {
            selectedMarket = it
            markerMapController?.showMarket(it)
        }
        if (marketLoadStatus is MarketLoadStatus.MarketLoaded) {
            EventBus.getDefault().post(ClearSelectionEvent())
            stationsViewModel.getCurrentMarket()?.let { stationsViewModel.loadStationsForMarket(it) }

            marketLoadStatus.market?.let { markerMapController?.showMarket(it) }
            et_city.setText(selectedMarket?.name)
        }
    }

    /**
     * Key of the end date currently shown. It is written by onEndDateChanged and
     * EndTimeBlocksLoaded.
     */
    private lateinit var selectedEndDateKey: String
    private var endTime3: DateTime? = null

    /**
     * Default-card row, bound in onCreateView. Clicking it opens payment selection through
     * onConfirmClick2.
     */
    private lateinit var defaultPaymentCardViewBinding: DefaultPaymentCardBinding

    /**
     * Legacy path: the picked end date triggers an end-time load. Other path: the time picker is
     * rebuilt for the date now in the end-date picker. setupPicker resets it to index 0, so
     * selectedEndTime becomes the first block and endTime the last. Example: blocks 09:00–18:00 →
     * selectedEndTime 09:00, endTime 18:00.
     */
    private fun onEndDateChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val endDate = stationsViewModel.getEndDate(i2)
            if (endDate != null) {
                endTime2 = endDate
                if (selectedStation2 != null && startTime != null) {
                    stationsViewModel.loadEndTimes(selectedStation2!!, startTime!!, endDate)
                }
            }
        } else {
            val keys = stationsViewModel.getEndTimeKeys()
            // The index guard keeps a stale picker index from reading past the key list after the
            // blocks change.
            if (keys.isNotEmpty() && i2 < keys.size) {
                val selectedKey = keys[i2]
                val endTimes = stationsViewModel.getEndTimeBlocks()[keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
                if (endTimes != null) {
                    setupPicker(
                        dateTimeSelectorLayoutBinding.pickerEndTime,
                        endTimes.formatTimes(
                            DateFormatUtils.getTimeFormatPattern(context)
                        )
                    )
                    selectedEndTime = endTimes[dateTimeSelectorLayoutBinding.pickerEndTime.value]
                }
                selectedEndDateKey = keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]
                val times = stationsViewModel.getEndTimeBlocks()[selectedEndDateKey]
                if (times != null) {
                    val lastTime = times.last()
                    endTime = lastTime
                }
            }
        }
    }

    /**
     * Opens the place search; the chosen place comes back through onPlaceSelected.
     */
    private fun onSearchBarClick(view: View?) {
        LocationSearchBottomSheet.createInstance()
            .show(childFragmentManager, "LocationSearchBottomSheet")
    }

    /**
     * Anything that is not collapsed, whether expanded, dragging or settling, is collapsed. Only a
     * collapsed sheet expands.
     */
    private fun onBottomSheetToggleClick(view: View?) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.expandBottomSheet(500)
        } else {
            bottomSheetBehavior.collapseBottomSheet(500)
        }
    }

    /**
     * Legacy path: the start-date index maps to a date whose start times are then loaded for the
     * selected station. Other path: the start-time picker is rebuilt for the chosen key.
     */
    private fun onStartTimeChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val from = stationsViewModel.getStartDate(i2)
            if (from != null) {
                pendingDateTime = from
                if (selectedStation2 != null) {
                    stationsViewModel.loadStartTimes(selectedStation2!!, from)
                }
            }
        } else {
            val keys = stationsViewModel.getStartTimeKeys()
            if (keys.isNotEmpty() && i2 < keys.size) {
                val selectedKey = keys[i2]
                updateDateSelection(keys)
            }
        }
    }

    private fun onLocationButtonClick(view: View?) {
        LocationSearchBottomSheet.createInstance()
            .show(childFragmentManager, "LocationSearchBottomSheet")
    }

    /**
     * Loads payment cards, then opens payment selection whether the load succeeds or fails.
     */
    private fun onConfirmClick2(view: View) {
        loadStations()
    }

    /**
     * A null list is ignored. Dates fill the picker and the listener fires with index 0 as if the
     * first date were chosen, which loads its end times. An empty list collapses both pickers to
     * one empty slot and clears every end value.
     */
    private fun setEndDateOptions(dates: List<DateTime>?) {
        if (dates != null) {
            if (!dates.isEmpty()) {
                dateTimeSelectorLayoutBinding.pickerEndDate.visibility = View.VISIBLE
                populateDayPicker(
                    dates,
                    dateTimeSelectorLayoutBinding.pickerEndDate,
                    getString(R.string.station_date_month_day),
                    true
                )
                clearViewCache.onValueChange(null, 0, 0)
            } else {
                clearEndTime()
                // Labels are cleared before min and max change so that the old labels are never
                // indexed with the new range.
                dateTimeSelectorLayoutBinding.pickerEndDate.displayedValues = null
                dateTimeSelectorLayoutBinding.pickerEndTime.displayedValues = null
                dateTimeSelectorLayoutBinding.pickerEndDate.minValue = 0
                dateTimeSelectorLayoutBinding.pickerEndDate.maxValue = 0
                dateTimeSelectorLayoutBinding.pickerEndTime.minValue = 0
                dateTimeSelectorLayoutBinding.pickerEndTime.maxValue = 0
                dateTimeSelectorLayoutBinding.pickerEndDate.visibility = View.INVISIBLE
                dateTimeSelectorLayoutBinding.pickerEndTime.visibility = View.INVISIBLE
                endTime2 = null
                endTime = null
            }
        }
    }

    /**
     * Unlike the end dates, an empty list leaves the start pickers as they were. Filled dates fire
     * the listener with 0, which loads times for the first date.
     */
    private fun setStartDateOptions(dates: List<DateTime>?) {
        if (dates != null) {
            if (!dates.isEmpty()) {
                dateTimeSelectorLayoutBinding.pickerStartDate.visibility = View.VISIBLE
                populateDayPicker(
                    dates,
                    dateTimeSelectorLayoutBinding.pickerStartDate,
                    getString(R.string.station_date_month_day),
                    true
                )
                startDatePickerListener.onValueChange(null, 0, 0)
            }
        }
    }

    /**
     * The legacy index maps straight to a loaded end time. Otherwise the index points into the
     * blocks of the date currently in the end-date picker.
     */
    private fun onEndTimeChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val time = stationsViewModel.getEndTime(i2)
            if (time != null) {
                selectedEndTime = time
            }
        } else {
            val keys = stationsViewModel.getEndTimeKeys()
            val endTimes = stationsViewModel.getEndTimeBlocks()[keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
            if (endTimes != null) {
                selectedEndTime = endTimes[i2]
            }
        }
    }

    /**
     * Hides the step button before updateButtons, so the show-vehicles button becomes visible. The
     * vehicle carousel stays hidden in the G2 app, and the payment card shows only when payments
     * are enabled.
     */
    private fun showBookingLayout() {
        binding.buttonSelectScheduledRental.visibility = View.GONE
        updateButtons()
        binding.buttonReserveVehicle.visibility = View.GONE
        if (AppConfig.isG2App) {
            layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        } else {
            layoutStationVehiclesSelectionBinding.root.visibility = View.VISIBLE
        }

        binding.layoutPaymentSwitch.visibility = View.VISIBLE
        styleInfoLayout()
        if (AppConfig.showLegacySRFlow) {
            layoutReservedBinding.root.visibility = View.GONE
            binding.buttonReservedHome.visibility = View.GONE
        }
        defaultPaymentCardViewBinding.root.visibility  = if (PriceFormatter.isPaymentsEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Only records the highlighted start time; refreshDateTime later commits it as startTime.
     */
    private fun onStartDateChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val from = stationsViewModel.getStartTime(i2)
            if (from != null) {
                pendingDateTime2 = from
            }
        } else {
            val keys = stationsViewModel.getStartTimeKeys()
            val endTimes = stationsViewModel.getStartTimeBlocks()[keys[dateTimeSelectorLayoutBinding.pickerStartDate.value]]
            if (endTimes != null) {
                pendingDateTime2 = endTimes[i2]
            }
        }
    }

    /**
     * Null or empty input changes nothing, not even the stored markets. With exactly one market
     * the city field stops opening the picker and loses its arrow. The picker value is the index
     * of the current market's name.
     */
    private fun showMarkets(markets: List<Market>?) {
        dismissLoading()
        val market = selectedMarket?.name
        val marketStrings: MutableList<String> = ArrayList()
        if (markets != null && !markets.isEmpty()) {
            if (markets.size == 1) {
                et_city.setOnClickListener(null)
                dateTimeSelectorLayoutBinding.cityDropdownArrow.visibility = View.GONE
            } else {
                et_city.setOnClickListener(cityClickListener)
                dateTimeSelectorLayoutBinding.cityDropdownArrow.visibility = View.VISIBLE
            }
            this.markets.clear()
            this.markets.addAll(markets)
            dateTimeSelectorLayoutBinding.pickerCity.visibility = View.VISIBLE
            dateTimeSelectorLayoutBinding.pickerCity.minValue = 0
            dateTimeSelectorLayoutBinding.pickerCity.maxValue = markets.size - 1
            for (market1 in markets) {
                marketStrings.add(market1.name)
            }
            dateTimeSelectorLayoutBinding.pickerCity.displayedValues =
                marketStrings.toTypedArray()
            dateTimeSelectorLayoutBinding.pickerCity.value = marketStrings.indexOf(market)
        }
    }

    /**
     * Legacy add-on sheet. A previous sheet is replaced, and no sheet appears when the detail has
     * no price. The price amount is passed only for estimates, so fixed prices show no estimate.
     */
    private fun showAddOns(createReservationDetail: VehicleTypeDetail, holder: ModelHolder<out List<AddOn>>) {
        val addOns = holder.data ?: return
        dismissProgress()
        val fragment =
            childFragmentManager.findFragmentByTag(InsuranceAddonBottomSheetFragment::class.java.simpleName)
        if (fragment != null) {
            FragmentNavigator.removeFragment(childFragmentManager, fragment)
        }
        val price = createReservationDetail.price
        if (price != null) {
            val vehicleTypeInfo = VehicleTypeInfo.fromVehicleTypeDetail(createReservationDetail)
            val InsuranceAddonBottomSheetFragment = InsuranceAddonBottomSheetFragment.newInstance(
                if (price.type == Price.PriceType.ESTIMATE) price.amount.toString() else null,
                vehicleTypeInfo,
                addOns,
                isRentalScheduled = stationsViewModel.marketType == MarketType.SCHEDULED
            )
            FragmentNavigator.addFragment(
                childFragmentManager,
                InsuranceAddonBottomSheetFragment,
                InsuranceAddonBottomSheetFragment::class.java.simpleName,
                true
            )
        }
    }

    /**
     * Removes the previous route and selects the station pin even when the user location is
     * unknown. Farther than one mile, it stops before moving the camera. Nearer stations get a
     * camera fit and a directions request whose result comes back as RoutesLoaded.
     */
    private fun drawWalkingRoute(station: Station) {
        if (routePolyline != null) {
            routePolyline!!.remove()
            routePolyline = null
        }
        if (mapController != null) {
            mapController!!.selectStation(station)
        }
        if (userLatLng == null) {
            return
        }
        val user = LatLng(
            userLatLng!!.latitude, userLatLng!!.longitude
        )
        val target =
            LatLng(station.location.latitude, station.location.longitude)
        val distMeters = DistanceUtil.distanceMeters(user, target)
        // Walking directions are only requested for stations within one mile
        if (distMeters > 1609.34) {
            return
        }
        animateToStation(station)
        // A null context yields no key, so no directions request goes out once the fragment has
        // lost its context.
        val apiKey = if (context == null) null else AppConfig.googleMapsApiKey
        if (apiKey != null) {
            stationsViewModel.fetchDirections(
                target, user,
                TravelMode.WALKING, apiKey
            )
        }
    }

    // Recycler view adapters
    private var stationAdapter: AvailableVehicleAdapter? = null

    /**
     * Draws market pins. showMarkets replaces it and clears the previous one first.
     */
    private var markerMapController: MarketMarkers? = null
    private lateinit var selectedStartDateKey: String
    private val cameraListener: StationHelper by lazy { StationHelper(map) }

    /**
     * Legacy end times: populating the picker and firing the listener with 0 highlights the first
     * time. If enabled is still true, that time is committed as endTime once; later loads only
     * move the highlight.
     */
    private fun updateEndTimePicker(result: List<DateTime>?) {
        if (!ignoreCameraMove) dismissProgress()
        if (result != null && result.isNotEmpty()) {
            dateTimeSelectorLayoutBinding.pickerEndTime.visibility = View.VISIBLE

            populateDayPicker(result, dateTimeSelectorLayoutBinding.pickerEndTime, timeFormat, false)
            endDatePickerListener.onValueChange(null, 0, 0)

            if (enabled) {
                updateEndTime()
            }
            enabled = false
        }
    }

    /**
     * Looks only at Station items. Reserve is enabled when selectItem accepts the first station
     * whose detail is marked available; with no such station it stays disabled.
     */
    private fun updateContinueButton(itemList: ArrayList<ListItem>) {
        val vehicleTypeList = itemList.filter { it is Station }.map { it as Station }
        val firstAvailableStation =
            vehicleTypeList.firstOrNull { it.vehicleTypeDetailUIModel != null && it.vehicleTypeDetailUIModel?.isAvailable == true }
        val enable = if (firstAvailableStation != null) {
            stationVehicleTypeAdapter.selectItem(firstAvailableStation)
        } else false
        binding.buttonReserveVehicle.isEnabled = enable
    }

    /**
     * Legacy start times: the first time is highlighted and, when autoSelect is armed, committed.
     * The old end is cleared, and enabled is re-armed so the next end-time load commits its first
     * time.
     */
    private fun updateStartTimePicker(result: List<DateTime>?) {
        if (!ignoreCameraMove) dismissProgress()
        if (result != null && result.isNotEmpty()) {

            dateTimeSelectorLayoutBinding.pickerStartTime.visibility = View.VISIBLE

            populateDayPicker(result, dateTimeSelectorLayoutBinding.pickerStartTime, timeFormat, false)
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
            `catch` = { showPaymentSelection() },
            complete = { showPaymentSelection() })
    }

    /**
     * Records the pending station and previews it: inside the current market as a walking route,
     * otherwise as a camera move. The selection itself happens on confirm.
     */
    private fun onStationPicked(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (stations.isNotEmpty()) {
            val station = stations[newVal]
            pendingStation = station
            if (isCustomerInsideMarket(stationsViewModel.getCurrentMarket())) {
                drawWalkingRoute(station)
            } else {
                moveMapToStation(station)
            }
        }
    }

    /**
     * Needs both a station and a committed start; otherwise no end dates are requested.
     */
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

    /**
     * Empty labels leave the picker untouched. Otherwise labels are cleared before the range
     * changes so old labels are never indexed with the new range. The wheel does not wrap, and the
     * value starts at index 0 unless one is given.
     */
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

    /**
     * Times for today read as "Today" plus the time in the device's 12- or 24-hour format; other
     * days use the medium date and short time format.
     */
    private fun formatStationTime(startTime: DateTime): String {
        if (isToday(startTime)) {
            val formattedTime = DateFormatUtils.formatDateTimeWithPattern(startTime, timeFormat)
            return String.format(
                getString(R.string.station_date_time_format), getString(
                    R.string.text_today
                ), formattedTime
            )
        }
        return DateFormatUtils.formatMediumDateShortTime(context, startTime.toDate())
    }

    private fun dismissCardPicker() {
        FragmentNavigator.removeFragmentByTag(childFragmentManager, CreditCardPickerSheet::class.java.simpleName)
    }

    /**
     * Shows a non-cancelable progress dialog and clears the carousel before loading vehicle types
     * for the station and committed window. The load runs only when all three are set.
     */
    private fun fetchAvailableVehicles() {
        progressDialog?.show()
        progressDialog?.setCancelable(false)
        stationAdapter?.clearItems(false)

        val selectedStation = selectedStation2
        val p1 = startTime
        val p2 = endTime

        if (selectedStation != null && p1 != null && p2 != null) {
            stationsViewModel.loadAvailableVehicleTypes(selectedStation, p1, p2)
        }
    }

    /**
     * Drops station, return station, cost-center data, add-ons and vehicle type in one step so a
     * new booking starts clean.
     */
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

    /**
     * Rebuilds the market markers for a fresh list and shows the selected market. This is the
     * first access to stationHelper and it is guarded by map != null, which createStationHelper
     * requires.
     */
    private fun showMarkets(marketList: List<Market>?, market: Market?, map: GoogleMap?) {
        if (marketList != null && map != null) {
            markerMapController?.clear()
            val controller: MarketMarkers = MarketMarkers(requireActivity(), map, marketList)
            markerMapController = controller
            if (market != null) {
                controller.showMarket(market)
            }
            map.setOnCameraMoveListener(stationHelper)
            map.setOnCameraIdleListener(stationHelper)
        }
    }

    /**
     * The time zone lookup takes seconds since the epoch as a string, for example 12345000 ms →
     * "12345". selectedEndTime is cleared so end-time defaults are recomputed for the new zone.
     */
    private fun requestTimeZone(latLng: LatLng) {
        // Current time in seconds
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        selectedEndTime = null
        stationsViewModel.fetchTimeZone(
            latLng,
            timestamp,
            AppConfig.googleMapsApiKey,
            context?.getString(R.string.date_format_picker) ?: "",
            selectedStation2?.id
        )
    }

    /**
     * Outside the legacy path, stations load at once; the legacy path loads them in
     * onBookButtonClick. autoSelect is re-armed so the new market's first start time gets
     * committed.
     */
    private fun onMarketSelected(market: Market) {
        selectedMarket = market
        AnalyticsTracker2.trackEventWithFields(
            getString(R.string.scheduled_rental_market_selected),
            "button",
            getString(R.string.market_id),
            market.name
        )
        if (!AppConfig.showLegacySRFlow) {
            stationsViewModel.loadStationsForMarket(market)
        }
        et_city.setText(market.name)
        autoSelect = true
    }

    /**
     * Remembers the old station's name so the picker can return to it, then clears both stations.
     * The list is stored, and station pins are redrawn on a controller tied to the current map.
     * The legacy path also selects the first station. An empty list resets the pickers.
     */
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

                if (mapController == null || mapController?.googleMap != it) {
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
                // indexOf gives -1 when the previous station is not in the new list.
                dateTimeSelectorLayoutBinding.pickerStations.value =
                    stationNames.indexOf(
                        selectedStation
                    )
            }
            userLatLng = LocationUtil.latLng
            if (AppConfig.showLegacySRFlow) {
                selectFirstStation()
            }
        } else {
            resetPickers()
        }
        dismissProgress()
    }

    // Highlights the vehicle card that snaps into place and selects it
    private fun createSnapHelper(): LinearSnapHelper {
        return object : LinearSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
                val view = super.findSnapView(layoutManager)
                // Legacy path: the old card is unstyled on every snap and the new card styled and
                // read. Other path: work is done only when the snapped card changes.
                if (AppConfig.showLegacySRFlow) {
                    availableVehicleView?.applySelectedStyle(false)
                    if (view != null && view is AvailableVehicleView) {
                        view.applySelectedStyle(true)
                        availableVehicleView = view
                        availableVehicleType = view.tag as AvailableVehicleTypeDetail
                    }
                } else if (view != null && view is AvailableVehicleTypeView && view != availableVehicleTypeView) {
                    availableVehicleTypeView?.applySelectedStyle(false)
                    view.applySelectedStyle(true)
                    availableVehicleTypeView = view
                    selectedVehicleType = view.tag as VehicleType
                    // While neither sheet is showing, the new type is only recorded. Otherwise the
                    // sheet hides and availability is fetched with fetch set to true.
                    if (bottomSheetContainer.visibility != View.VISIBLE &&
                        binding.stationBottomSheet.visibility != View.VISIBLE
                    ) {
                        return view
                    }
                    bottomSheetBehavior.hideBottomSheet()
                    fetchAvailability(true)
                }
                return view
            }
        }
    }

    /**
     * Rebuilds the start-time picker for the date in the start-date picker. setupPicker resets it
     * to index 0, so pendingDateTime2 ends as that date's first block. selectedStartDateKey
     * records the date.
     */
    private fun updateDateSelection(mArrayDate: Array<String>) {
        var list = stationsViewModel.getStartTimeBlocks()[mArrayDate[dateTimeSelectorLayoutBinding.pickerStartDate.value]]
        if (list != null) {
            setupPicker(
                picker = dateTimeSelectorLayoutBinding.pickerStartTime,
                labels = list.formatTimes(
                    DateFormatUtils.getTimeFormatPattern(context)
                )
            )
            pendingDateTime2 =
                list[dateTimeSelectorLayoutBinding.pickerStartTime.value]
        }
        selectedStartDateKey = mArrayDate[dateTimeSelectorLayoutBinding.pickerStartDate.value]

        list = stationsViewModel.getStartTimeBlocks()[selectedStartDateKey]
        if (list != null) {
            pendingDateTime2 = list.first()
        }
    }

    /**
     * Runs only when hosted by MainActivity and online, and only while isResumed2 holds; it then
     * tracks the click and starts the vehicle search. The lambda's null is its required return
     * value.
     */
    private fun onReserveClicked(
        station: Station?,
        start: DateTime?,
        end: DateTime?,
        vehicleTypeDetail: VehicleTypeDetail?,
        dropOffStation: Station?
    ) {
        if ((activity as? MainActivity) != null) {
            mainFlowController.proceedIfOnline({
                if (isResumed2) {
                    AnalyticsTracker2.trackEvent(
                        getString(R.string.scheduled_rental_reserve_clicked),
                        "button"
                    )
                    searchVehicles(station, start, end, vehicleTypeDetail, dropOffStation)
                }
                null
            }, true, null, true)
        }
    }

    private lateinit var default_payment_card_text: TextView
    private var vehicleAdapter: VehicleTypeListAdapter? = null

    /**
     * Replaces the place pin and highlights the station. Reselecting the current station returns
     * after the highlight so nothing reloads. Outside the legacy path the start time is cleared
     * because times belong to a station. Then the time zone, nearby stations, route and details
     * load.
     */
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
        // Runs before insuranceSelector is cleared but gets the station's own position, so the old
        // place does not affect it.
        requestNearbyStations(stationLatLng)
        insuranceSelector = null
        resetStationViews()

        if (AppConfig.showLegacySRFlow) {
            binding.buttonSelectScheduledRental.isEnabled = false
            dateTimeSelectorLayoutBinding.etStation.setText(station.name)
            // insuranceSelector is null at this point, so pickupLatLng resolves to the station
            // position.
            pickupLatLng?.let { stationsViewModel.loadNearestMarket(it) }
        }
        drawWalkingRoute(station)
        updateStationDetails(station)
        initialized = true
    }

    /**
     * Legacy vehicle types. The carousel is centred 100 ms later, once the recycler has laid out
     * the new cards. The analytics entry joins ids with ", ", for example ids 3 and 7 → "3, 7". A
     * null list changes only the buttons and the divider.
     */
    private fun showVehicleTypes(vehicleTypes: List<AvailableVehicleTypeDetail>?) {
        dismissProgress()
        binding.buttonShowAvailableVehicles.visibility = View.GONE
        binding.buttonReserveVehicle.visibility = View.VISIBLE
        binding.bottomDividerImage.visibility = View.GONE
        if (vehicleTypes != null) {
            if (!vehicleTypes.isEmpty()) {
                binding.tvEmptyStationList.visibility = View.GONE
                binding.stationList.visibility = View.VISIBLE

                binding.srVehicleInfo.visibility =
                    if (stationsViewModel.isMileageChargeHidden()) View.VISIBLE else View.GONE

                layoutStationVehiclesSelectionBinding.root.visibility = View.VISIBLE
                stationAdapter?.addItems(vehicleTypes, false)

                Handler().postDelayed(Runnable { this.centerVehicleList() }, 100L)

                val vehicleTypeIds: MutableList<Any?> = ArrayList()
                for (vehicleType in vehicleTypes) {
                    vehicleTypeIds.add(vehicleType.id)
                }
                val analyticsData: AnalyticsData =
                    AnalyticsData.entry(getString(R.string.vehicle_type_ids), vehicleTypeIds.joinToString())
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
                binding.aBStationInfo.visibility = View.GONE
                binding.stationList.visibility = View.GONE

                binding.tvEmptyStationList.visibility = View.VISIBLE

                setVehicleSectionVisible(false)
            }
        }
        styleInfoLayout()
    }

    /**
     * Sets label and tag for the step. The tag is read back by onBookButtonClick and
     * handleConfirmClick and is also the analytics event name, so tag text must stay unique per
     * step. The G2 app gets its own start and end labels.
     */
    private fun updateConfirmButton(pickerField: PickerField) {
        when (pickerField) {
            PickerField.START_TIME -> {
                if (AppConfig.isG2App) {
                    binding.buttonSelectScheduledRental.text = resources.getText(R.string.set_scheduled_rental_confirm_start_time)
                } else {
                    binding.buttonSelectScheduledRental.text = resources.getText(R.string.set_scheduled_rental_start_datetime)
                }
                binding.buttonSelectScheduledRental.tag = resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_starttime_clicked)
                binding.buttonSelectScheduledRental.isEnabled = true
            }
            PickerField.END_TIME -> {
                if (AppConfig.isG2App) {
                    binding.buttonSelectScheduledRental.text = resources.getText(R.string.set_scheduled_rental_confirm_end_time)
                } else {
                    binding.buttonSelectScheduledRental.text = resources.getText(R.string.set_scheduled_rental_end_datetime)
                }
                binding.buttonSelectScheduledRental.tag = resources.getText(R.string.scheduled_rental_create_set_scheduled_rental_endtime_clicked)
                binding.buttonSelectScheduledRental.isEnabled = true
            }
            PickerField.STATION -> {
                binding.buttonSelectScheduledRental.text = resources.getText(R.string.schedule_rental_select_station_confirm_button)
                binding.buttonSelectScheduledRental.tag = resources.getText(R.string.scheduled_rental_create_set_station_clicked)
                binding.buttonSelectScheduledRental.isEnabled = true
            }
            PickerField.CITY -> {
                binding.buttonSelectScheduledRental.text = getString(R.string.set_city)
                binding.buttonSelectScheduledRental.tag = resources.getText(R.string.scheduled_rental_create_set_city_clicked)
                binding.buttonSelectScheduledRental.isEnabled = true
            }
            else -> {}
        }
    }

    /**
     * Pads the recycler by half the first card's width on both sides so the first and last cards
     * can snap to the centre, for example 300 px → 150 px each side. The paddingLeft check makes
     * this happen once.
     */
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
        stationAdapter?.notifyDataSetChanged()

        // attachToRecyclerView throws IllegalStateException when the recycler already has a fling
        // listener, so the old one is cleared first.
        layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.onFlingListener = null
        val snapHelper = createSnapHelper()
        snapHelper.attachToRecyclerView(layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler)
    }

    /**
     * Resolves in priority order: the chosen place, then the selected station's location, then the
     * view model's position.
     */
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
        defaultPaymentCardText.isEnabled = false
        loadDefaultPaymentCard()
    }

    /**
     * A null selectedEndTime clears endTime but leaves the old text in the field.
     */
    private fun updateEndTime() {
        val selectedEndTime = this.selectedEndTime
        endTime = selectedEndTime
        if (selectedEndTime != null) {
            val formattedTime: String = formatStationTime(selectedEndTime)
            dateTimeSelectorLayoutBinding.etEndTime.setText(formattedTime)
        }
        updateButtons()
    }

    /**
     * Non-legacy vehicle types. The recycler scrolls to the middle of its range and the last type
     * is preselected. Centring runs 100 ms later, after layout. An empty list leaves everything as
     * it was.
     */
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
            // With 3 types: Int.MAX_VALUE / 2 = 1073741823, and 1073741823 % 3 = 0, so the
            // position is 1073741823 + 3 − 1 = 1073741825. That position modulo 3 is 2, the last
            // type, which matches the preselection below.
            val layoutManager = layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.layoutManager
            // Start in the middle of the endlessly repeating list, on its last item
            layoutManager?.scrollToPosition(
                Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % vehicleTypeList.size + vehicleTypeList.size - 1
            )
            selectedVehicleType = vehicleTypeList[vehicleTypeList.size - 1]
        }
    }

    /**
     * Nothing happens without a vehicle type. The location is the chosen place or else the
     * station, and the search needs both committed times. fetch is passed through to the view
     * model unchanged.
     */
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

    /**
     * Empty stations do nothing. Otherwise the first station is selected and the picker moved to
     * it.
     */
    private fun selectFirstStation() {
        if (!stations.isEmpty()) {
            selectStation(stations.get(0))
            dateTimeSelectorLayoutBinding.pickerStations.setValue(0)
        }
    }

    /**
     * Same centring as centerVehicleList. After the padding changes the layout, the recycler
     * scrolls back to the last-type position computed in showStationVehicles.
     */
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

    /**
     * Chooses the 24-hour or 12-hour picker pattern from the device setting.
     */
    private val timeFormat: String
        get() {
            return if (DateFormat.is24HourFormat(
                    getContext()
                )
            ) getString(R.string.station_time_of_day_picker_24_hr_format) else getString(
                R.string.station_time_of_day_picker_format
            )
        }

    /**
     * Commits what the button tag names: the pending market, the pending station, the start time
     * or the end time. After the start time, the end-time step follows 500 ms later.
     */
    private fun handleConfirmClick(clickedTag: String) {
        if (clickedTag == resources.getText(R.string.scheduled_rental_create_set_city_clicked)) {
            val market = pendingMarket
            if (market != null) {
                onMarketSelected(market)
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

    private fun setVehicleSectionVisible(visible: Boolean) {
        layoutStationVehiclesSelectionBinding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Any missing start, end or vehicle type skips the search silently; the search never forces a
     * fetch.
     */
    private fun requestNearbyStations(latLng: LatLng) {
        val start = startTime ?: return
        val end = endTime ?: return
        val vehicleType = selectedVehicleType ?: return
        stationsViewModel.loadStationsNearLocation(latLng, start.toDate(), end.toDate(), selectedStation2?.id, vehicleType, false)
    }

    /**
     * Reloads pins for the map's current zoom; without a map nothing happens.
     */
    private fun refresh() {
        map?.let { loadPinsForZoom(it.cameraPosition.zoom) }
    }

    private fun refreshSelection() {
        showEndTimeSelection()
        fetchAvailability(false)
    }

    /**
     * Despite its name, this opens the end-time step and builds end-time blocks from the committed
     * start. The blocks arrive as EndTimeBlocksLoaded.
     */
    private fun showStartTimePicker() {
        showEndTimeSelection()
        val time: DateTime? = startTime
        if (time != null) {
            stationsViewModel
                .buildEndTimeBlocks(time, context?.getString(R.string.date_format_picker) ?: "")
        }
    }

    /**
     * Zoom level and animation length come from integer resources. Any running animation stops
     * first, and pins refresh when the move ends.
     */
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

    /**
     * Bound in onCreateView. PinsDisplayed shows or hides the station list through it, and onPause
     * hides it.
     */
    private lateinit var stationsBottomSheetViewAnimator: BottomSheetViewAnimator
    private var listener: CarsharingFragment.FlowState? = null

    /**
     * Shows the header shadow for the current scroll position at once, then again on every scroll
     * change.
     */
    private fun setupTimeSelectors() {
        with(binding.nestedScrollViewStationBottomsheet) {
            switchPanelVisibility(scrollY)
            setOnScrollChangeListener { _, _, scrollY: Int, _, _ ->
                switchPanelVisibility(scrollY)
            }
        }
    }

    // The header casts its shadow once the station list is scrolled under it
    private fun switchPanelVisibility(scrollY: Int) {
        binding.topShadowImage.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
    }

    /**
     * A null flowState counts as vehicle selection.
     */
    private fun loadPinsForZoom(zoomLevel: Float) {
        stationsViewModel.displayMarketPins(MarketVisibility.Param(zoomLevel, flowState ?: CarsharingFragment.FlowState.VEHICLE_SELECTION))
    }

    /**
     * Old observers are removed first because applyMarket and onResume may call this again and
     * each would otherwise add a second dispatcher. Every ViewState is handled here; approval and
     * card events go to onViewModelEvent.
     */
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
                    showMarkets(it.markets, it.selectedMarket, map)
                }
                is ViewState.MarketsFiltered -> {
                    showMarkets(it.markets)
                }
                is ViewState.HideLoadingState -> {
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
                    showAddOns(it.availableVehicleTypeDetail, it.addonsEvent)
                }
                is ViewState.MarketLoadStatus -> {
                    // Maps nearest-market results: a reload in the local market loads that market,
                    // staying in the local market resets and (legacy) picks the first station, and
                    // an on-demand market hands off to its own screen. The other results only
                    // dismiss loading.
                    when (it.status) {
                        is MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarketReloaded -> {
                            val status =
                                    MarketLoadStatus.MarketLoaded((it.status as NearestMarketResult.CustomerInLocalMarketReloaded).market)
                            onViewStateChanged(status)
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarket -> {
                            onViewStateChanged(MarketLoadStatus.MarketLoadReset)
                            if (AppConfig.showLegacySRFlow) selectFirstStation()
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithoutMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInScheduledRentalMarket -> {
                        }
                        is MarketByPositionLoader.NearestMarketResult.CustomerInOnDemandMarket -> {
                            mainFlowController.showMarketScreen((it.status as NearestMarketResult.CustomerInOnDemandMarket).nearestMarket)
                        }
                    }
                    dismissLoading()
                }
                is ViewState.ErrorState -> {
                    errorObserver.onChanged(it.error)
                }
                is ViewState.LoadingMessage -> {
                    showLoadingDialog(it.messageResId)
                }
                is ViewState.MarketChangeStarted -> {
                    progressDialog?.show()
                }
                is ViewState.ConfirmMarketStatus -> {
                    // After a reset inside the market, the stations are cleared so the first one
                    // can be picked again. The switch visibility then follows the market type and
                    // whether a rental is running.
                    if (it.status == MarketLoadStatus.MarketLoadReset && isCustomerInsideMarket(it.selectedMarket)) {
                        selectedStation2 = null
                        endStation = null

                        if (AppConfig.showLegacySRFlow) selectFirstStation()
                    }

                    updateSwitchVisibility(
                            it.selectedMarket.marketType,
                            stationsViewModel.isRentalInProgress
                    )

                    onViewStateChanged(it.status)
                    dismissLoading()
                }
                is ViewState.PinsDisplayed -> {
                    // Showing the current market hides station pins and the list and snaps back to
                    // the current location. Hiding it brings the station pins back and restores
                    // the selected station on them.
                    when (it.result) {
                        VisibilityResult.DISPLAY_CURRENT_MARKET -> {
                            it.market?.let { item ->
                                markerMapController?.showMarket(item)
                            }
                            mapController?.visible = false
                            stationsBottomSheetViewAnimator.showStations()
                            stationMarker?.remove()
                            resetStationViews()
                            resetToCurrentLocation()
                        }
                        VisibilityResult.HIDE_CURRENT_MARKET -> {
                            it.market?.let { item ->
                                markerMapController?.hideMarket(item)
                            }

                            if (mapController?.visible == false) {
                                mapController?.visible = true

                                selectedStation2?.let { item ->
                                    mapController?.selectStation(
                                            item
                                    )
                                }
                            }

                            stationsBottomSheetViewAnimator.hideStations()
                        }
                        VisibilityResult.HIDE_ALL_MARKETS -> {
                            markerMapController?.hideAll()
                        }
                        else -> {
                        }
                    }
                }
                is ViewState.RentalUpdated -> {
                    updateFlowState(it.rental)
                }
                is ViewState.IdentityVerified -> {
                    styleInfoLayout()
                }
                is ViewState.PaymentCardsError -> {
                    it.`catch`(it.error)
                }
                is ViewState.VehicleTypesLoaded -> {
                    showStationVehicles(it.vehicleTypeList)
                }
                is ViewState.AvailableVehicleTypesLoaded -> {
                    showVehicleTypes(it.availableVehicleTypeDetailList)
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
                    // The order matters: date picker, start-time picker, end blocks built from the
                    // highlighted start, earliest start stored, then the start committed.
                    if (!AppConfig.showLegacySRFlow) {
                        val startTimeKeys = stationsViewModel.getStartTimeKeys()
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
                    // Keeps the previous end time when it is still after the start and after the
                    // first block; otherwise the first block is used. Example: blocks
                    // 10:00/10:30/11:00, previous 10:30, start 09:30 → picker index 1; previous
                    // 09:00 → index 0 and 10:00.
                    if (!AppConfig.showLegacySRFlow) {
                        val map = it.dateList
                        val endTimeKeys = stationsViewModel.getEndTimeKeys()
                        setupPicker(dateTimeSelectorLayoutBinding.pickerEndDate, endTimeKeys)
                        val endTimes = map[endTimeKeys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
                        endTimes?.let { itTimes ->
                            val endTimeArray = itTimes.formatTimes(DateFormatUtils.getTimeFormatPattern(context))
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
                    // The list is shown on the main thread through runOnUiThread.
                    runOnUiThread { showStations(it.SrSearchCriteriaList) }
                }
                is ViewState.PriceLoaded -> {
                    // Prices can arrive before any station list created the adapter, so they are
                    // dropped until then.
                    if (::stationVehicleTypeAdapter.isInitialized) {
                        setVehicleSectionVisible(true)
                        stationVehicleTypeAdapter.updatePrice(it.price, it.station)
                    }
                }
                is ViewState.NetworkAvailable -> {

                    // Acts only while the current location is the pickup and no station is chosen.
                    // With location permission the camera re-centres 500 ms later and the location
                    // resets. The market is then reapplied and the nearest market requested.
                    if (insuranceSelector?.title == getString(R.string.sr_current_location) && selectedStation2 == null) {
                        if (PermissionHelper.hasLocationPermissions(context)) {
                            val item = stationsViewModel.getLatLng()

                            Handler(Looper.getMainLooper()).postDelayed({
                                item?.let { onLocationPicked(it) }
                            }, 500L)

                            resetToCurrentLocation()
                        }

                        applyMarket()

                        pickupLatLng?.let { stationsViewModel.loadNearestMarket(it) }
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
                else -> onViewModelEvent(it)
            }
        }

        // Approval events share onViewModelEvent with the fallback branch above.
        stationsViewModel.approverLiveData.removeObservers(viewLifecycleOwner)
        stationsViewModel.approverLiveData.observe(
                viewLifecycleOwner
        ) { state ->
            state?.let {
                onViewModelEvent(it)
            }
        }
    }

    /**
     * Drive/schedule switch bound in onCreateView; updateSwitchVisibility shows it only in the G2
     * app.
     */
    private lateinit var itemSwitchDriveScheduleBinding: DriveNowBinding

    /**
     * Non-legacy add-on sheet, shown only when the add-ons have data and the selected station has
     * a detail. It replaces any earlier sheet and carries the station's currency prefix and
     * suffix.
     */
    private fun showAddOnsDialog(
        addOnsResource: ModelHolder<List<AddOn>>,
        service: Service?
    ) {

        val addOnItems = addOnsResource.data ?: return
        dismissProgress()
        val station = stationVehicleTypeAdapter.selectedStation
        station?.vehicleTypeDetailUIModel?.let {
            val tag = InsuranceAddonBottomSheetFragment::class.java.simpleName
            val fragment = childFragmentManager.findFragmentByTag(tag)
            fragment?.let {
                FragmentNavigator.removeFragment(childFragmentManager, fragment)
            }

            val bottomSheetFragment = InsuranceAddonBottomSheetFragment.newInstance(
                station.run {
                    // pass the estimate only for estimated prices
                    if (this.estimateType == Price.PriceType.ESTIMATE) {
                        estimateDisplay
                    } else {
                        null
                    }
                },
                VehicleTypeInfo.fromVehicleTypeDetail(it),
                addOnItems,
                null,
                false,
                stationsViewModel.isBusinessProfile(),
                service?.currencyPrefix,
                service?.currencySuffix
            )
            FragmentNavigator.addFragment(
                childFragmentManager,
                bottomSheetFragment,
                tag,
                true
            )
        }
    }

    /**
     * Needs a station or a place, both committed times and, outside the legacy path, a vehicle
     * type. Example: place set, start and end set, no type → false unless the legacy flag is on.
     */
    private fun isSearchReady(): Boolean {
        val hasLocation = selectedStation2 != null || insuranceSelector != null
        val hasStart = startTime != null
        val hasEnd = endTime != null
        val readyNormal =
            hasLocation && hasStart && hasEnd && (AppConfig.showLegacySRFlow || selectedVehicleType != null)

        return readyNormal
    }

    /**
     * Open external app to show a location, falling back to the second URI
     * when the configured map app is not installed
     */
    private fun openExternalMap(mapUri: String, fallbackUri: String) {
        var navUri: Uri? = Uri.parse(mapUri)

        var mapIntent = Intent(Intent.ACTION_VIEW, navUri)

        // The sheet appears only when both a context and a package manager are available.
        context?.let {
            mapIntent.setPackage(it.getString(R.string.external_map_package_name))

            it.packageManager?.let { pm ->

                if (mapIntent.resolveActivity(pm) == null) {
                    mapIntent.setPackage(null)
                    navUri = Uri.parse(fallbackUri)
                    mapIntent = Intent(Intent.ACTION_VIEW, navUri)
                }

                showMapsNavigationSheet(mapIntent)
            }
        }
    }

    /**
     * Centres on the market position at a fixed zoom of 11.5.
     */
    private fun moveCameraToMarket(market: Market) {
        val cp = CameraPosition.Builder()
            .target(market.position)
            .zoom(11.5f)
            .build()
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(cp))
    }

    /**
     * Shows or hides the OD switch icon, the OD/SR switch and the drive/schedule switch
     * depending on the market type
     */
    private fun updateSwitchVisibility(marketType: MarketType, hideSwitch: Boolean, showOdIcon: Boolean = false) {
        layoutOdSrSwitchBinding.odSwitchIcon.visibility = if (showOdIcon) View.VISIBLE else View.GONE

        // When hideSwitch is true, only the OD icon changes; the switch layouts keep their current
        // visibility.
        if (marketType == MarketType.MIXED && !hideSwitch) {

            if (AppConfig.isG2App) {
                itemSwitchDriveScheduleBinding.layoutSwitchDriveSchedule.visibility = View.VISIBLE
                itemSwitchDriveScheduleBinding.imageSchedule.setImageDrawable(context?.getDrawable(R.drawable.ico_driving))
                layoutOdSrSwitchBinding.root.visibility = View.GONE
                layoutOdSrSwitchBinding.odLayout.visibility = View.GONE
            } else {
                itemSwitchDriveScheduleBinding.layoutSwitchDriveSchedule.visibility = View.GONE
                layoutOdSrSwitchBinding.root.visibility = View.VISIBLE
                layoutOdSrSwitchBinding.odLayout.visibility = View.VISIBLE
            }

        } else if (!hideSwitch) {
            layoutOdSrSwitchBinding.root.visibility = View.GONE
            layoutOdSrSwitchBinding.odLayout.visibility = View.GONE
        }
    }

    /**
     * Without a logged-in customer nothing happens. The validator runs the search only when the
     * customer meets the reservation criteria, and it passes endTime before startTime to match
     * searchVehicles.
     */
    private fun checkCustomerAndProceed(
        station: Station?,
        startTime: DateTime?,
        endTime: DateTime?,
        vehicleTypeDetailUIModel: VehicleTypeDetail?,
        selectedStation: Station?
    ) {
        val customer = stationsViewModel.getLoggedInCustomer() ?: return
        activity?.let {
            val validator = ReservationValidator(
                stationsViewModel.profileTypeHelper,
                customer,
                stationsViewModel.registrationFlowHelper,
                mainFlowController
            )
            validator.checkReservationCriteria(it, false) {
                searchVehicles(
                    station,
                    endTime,
                    startTime,
                    vehicleTypeDetailUIModel,
                    selectedStation
                )
            }
        }
    }

    /**
     * Makes sure an observer exists, switches to the current market and mirrors it into
     * pendingMarket and the city field. Without a current market, market data is reloaded instead.
     */
    private fun applyMarket() {
        val currentMarket = stationsViewModel.getCurrentMarket()
        currentMarket?.let {
            if (!stationsViewModel.getStateLiveData().hasObservers()) {
                observeStations()
            }
            stationsViewModel.changeMarket(it)
            this.selectedMarket = it
            pendingMarket = this.selectedMarket
            et_city.setText(pendingMarket?.name)
        } ?: run {
            stationsViewModel.reloadMarketData()
        }
    }

    /**
     * The verification banner's animation state comes from the registration helper; every step
     * change calls this.
     */
    private fun styleInfoLayout() {
        IdentityVerificationBanner.animateVerificationBanner(
            context,
            pendingVerificationLayout,
            stationsViewModel.registrationFlowHelper
        )
    }

    /**
     * Dual-profile customers get a business-entity view, shown only when an entity with a name
     * exists. Everyone else gets a fresh card picker built from the current card list. Old
     * instances are removed by tag first.
     */
    private fun showPaymentSelection() {
        if (stationsViewModel.isDualProfileEnabled()) {
            FragmentNavigator.removeFragmentByTag(
                childFragmentManager,
                BusinessEntityFragment::class.java.simpleName
            )
            stationsViewModel.getBusinessEntity()?.let {
                it.name?.let { name ->
                    val businessFragment = BusinessEntityFragment.newInstance(name)
                    FragmentNavigator.addFragment(
                        childFragmentManager,
                        businessFragment,
                        BusinessEntityFragment::class.java.simpleName,
                        false
                    )
                }
            }
        } else {
            dismissCardPicker()
            val fragment = CreditCardPickerSheet.newInstance(creditCards).apply {
                setCardListUpdateListener(this@ScheduledRentalFragment)
            }
            FragmentNavigator.addFragment(
                childFragmentManager,
                fragment,
                CreditCardPickerSheet::class.java.simpleName,
                false
            )
        }
    }

    /**
     * Switches the sheet to the city step; the CITY tag makes the next click commit pendingMarket.
     */
    private fun showCitySelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        dateTimeSelectorLayoutBinding.containerPickerCity.visibility = View.VISIBLE

        dateTimeSelectorLayoutBinding.containerStation.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE

        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        layoutReservedBinding.root.visibility = View.GONE
        binding.layoutPaymentSwitch.visibility = View.GONE

        binding.buttonSelectScheduledRental.visibility = View.VISIBLE
        binding.buttonReserveVehicle.visibility = View.GONE
        binding.buttonReservedHome.visibility = View.GONE

        dateTimeSelectorLayoutBinding.tvSelectTime.text = getString(R.string.select_city)
        updateConfirmButton(PickerField.CITY)

        styleInfoLayout()
        resetStationViews()
    }

    /**
     * Clears only the end; clearStartTime calls this too so that an end never outlives its start.
     */
    private fun clearEndTime() {
        this.endTime = null
        dateTimeSelectorLayoutBinding.etEndTime.setText(null)
    }

    private fun resetSearchState() {
        updateButtons()
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        showStationView()
    }

    /**
     * Legacy path: the station picker and field are emptied. Other path: the times are cleared. In
     * both cases the stored stations and their pins go away.
     */
    private fun resetPickers() {
        if (AppConfig.showLegacySRFlow) {
            this.dateTimeSelectorLayoutBinding.pickerStations.apply {
                this.displayedValues = null
                this.value = 0
                this.minValue = 0
            }

            this.dateTimeSelectorLayoutBinding.etStation.apply {
                setOnClickListener(null)
                setText("")
            }
        } else {
            clearStartTime()
        }

        stations.clear()
        this.mapController?.clearMarkers()
        dismissProgress()
    }

    private fun onSearchClick(it: View) {
        showEndTimeSelection()
        fetchAvailability(false)
    }

    /**
     * Market data reloads only after the zoom animation finishes, because ZoomAnimationCallback
     * ignores a cancel.
     */
    private fun onRefreshClick(it: View) {

        animateToCurrentLocation {
            stationsViewModel.loadMarketDataBasedOnLocation()
        }
    }

    private fun onMarkerTapped(marker: Marker) {
        openStationLocation()
    }

    /**
     * Stores the map and disables rotation and the built-in controls. A map click drops
     * selectedStation, so the next tap on that pin counts as a new selection. With permission, the
     * camera moves to the user 500 ms later. The market is then applied and the bottom sheet is
     * set up.
     */
    private fun onMapReady(googleMap: GoogleMap) {

        map = googleMap

        ParkingMarkerManager(googleMap).loadFacilities()

        infoWindowAdapter = MarkerInfoWindowAdapter(requireContext())

        map?.run {
            uiSettings?.run {
                setAllGesturesEnabled(true)
                isRotateGesturesEnabled = false
                isZoomControlsEnabled = false
                isIndoorLevelPickerEnabled = false
                isMapToolbarEnabled = false
                isMyLocationButtonEnabled = false
            }

            isIndoorEnabled = false
            if (infoWindowAdapter == null) {
                infoWindowAdapter = MarkerInfoWindowAdapter(requireContext())
            }
            setInfoWindowAdapter(infoWindowAdapter)
            setOnInfoWindowClickListener(infoWindowClickListener)
            setOnMarkerClickListener(markerClickListener)
            setOnMapClickListener { selectedStation = null }
        }

        if (PermissionHelper.hasLocationPermissions(context)) {
            map?.isMyLocationEnabled = true
            stationsViewModel.getLatLng().let { currentLatLng ->
                Handler().postDelayed({
                    moveCameraTo(currentLatLng)
                }, 500)
            }
            resetToCurrentLocation()
        }

        applyMarket()
        setupBottomSheet()
    }

    /**
     * Does nothing once detached. The old polyline is removed and only the first route's points
     * are drawn. Without points an empty polyline is still added and stored.
     */
    @Suppress("DEPRECATION")
    private fun drawRoute(
        result: List<DirectionsRoute>?
    ) {
        if (isDetached) {
            return
        }

        routePolyline?.let {
            it.remove()
        }

        val polylineOptions = PolylineOptions()

        polylineOptions.color(
            androidx.core.content.ContextCompat.getColor(
                requireContext(),
                com.gigcarshare.R.color.polyline_color
            )
        )
        polylineOptions.width(resources.getDimension(com.gigcarshare.R.dimen.polyline_width))

        // Draw polyline only with new route
        if (!result.isNullOrEmpty() && result[0].points != null) {
            result[0].points?.let {
                polylineOptions.addAll(it)
            }
        }

        routePolyline = map?.addPolyline(polylineOptions)
    }

    /**
     * Card lists replace creditCards before the completion callback runs, so callbacks such as
     * loadDefaultPaymentCard read the fresh list.
     */
    private fun onViewModelEvent(state: StationsViewModel.ViewState) {
        when (state) {
            is StationsViewModel.ViewState.ManagerApproval -> {
                showRentalReasonDialog(state.approverManager)
            }

            is StationsViewModel.ViewState.CreditCardsLoaded -> {
                creditCards.clear()
                creditCards.addAll(state.creditCardList)
                state.complete(state.creditCardList)
            }

            else -> {}
        }
    }

    /**
     * Stores the market behind the picked index; the market is applied only on confirm.
     */
    private fun onCityPicked(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int
    ) {
        if (markets.isNotEmpty()) {
            pendingMarket = markets[newVal]
        }
    }

    /**
     * Cleared in onDestroyView along with the other view-bound state.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var mapCentered = false
    private lateinit var verificationPendingViewBinding: PendingVerificationBinding
    private var lastSelectedStation: Station? = null
    private lateinit var pendingPickerListener: NumberPicker.OnValueChangeListener

    /**
     * The main binding is inflated before the included bindings are taken from it. The banner
     * starts 500 px lower for its later animation. In GDPR mode the search bar and toggle hide and
     * the time and reserved sections show. The vehicle type and view-model stations reset on every
     * new view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentStationSelectionBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        verificationPendingViewBinding = PendingVerificationBinding.bind(binding.root)
        dateTimeSelectorLayoutBinding = binding.layoutTimes
        defaultPaymentCardViewBinding = binding.viewPaymentCard
        layoutStationVehiclesSelectionBinding = binding.layoutVehicles
        itemSwitchDriveScheduleBinding = binding.layoutDriveNow
        layoutReservedBinding = binding.layoutReserved
        layoutOdSrSwitchBinding = binding.layoutOdSrSwitch
        
        stationBottomSheet = binding.stationBottomSheet
        bottomSheetContainer = stationBottomSheet
        pendingVerificationLayout = verificationPendingViewBinding.pendingLayout
        pendingVerificationLayout.translationY = 500f
        stationsBottomSheetViewAnimator = BottomSheetViewAnimator(stationBottomSheet)
        defaultPaymentCardText = defaultPaymentCardViewBinding.defaultPaymentCardText
        et_city = dateTimeSelectorLayoutBinding.etCity

        if(FeatureFlags.isGDPRCompliant()) {
            binding.bottomSheetToggleButton.visibility = View.GONE
            binding.searchBar.visibility = View.GONE

            dateTimeSelectorLayoutBinding.root.visibility = View.VISIBLE
            dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE

            layoutReservedBinding.root.visibility = View.VISIBLE
            layoutReservedBinding.reserveButton.visibility = if (!stationsViewModel.isMileageChargeHidden()) View.GONE else View.VISIBLE
        }
        selectedVehicleType = null
        stationsViewModel.clearStations()

        return binding.root
    }

    /**
     * Restores the resize mode that onCreate switched to ADJUST_NOTHING.
     */
    override fun onDestroy() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapFragment = null
        markerMapController?.clear()
        clearViewCache()
    }

    /**
     * Disposes the view model's work and hides the station list before telling MainActivity that
     * car sharing paused.
     */
    override fun onPause() {
        stationsViewModel.dispose()
        stationsBottomSheetViewAnimator.hide()

        if (activity is MainActivity) {
            (activity as MainActivity?)?.onCarsharingPaused()
        }

        super.onPause()
    }

    /**
     * Tracks the screen, refreshes the default card, starts the view model and makes sure one
     * state observer exists. LiveData ignores a repeat observe with the same owner and observer,
     * so re-registering errorObserver is harmless. The nearest market is requested only while no
     * vehicle type is chosen.
     */
    override fun onResume() {
        super.onResume()

        if (activity is MainActivity) {
            (activity as MainActivity).onCarsharingResumed()
        }

        AnalyticsTracker2.trackAnalyticsEvent(homeShownEventName(), "screen")

        disableDefaultPaymentCard()

        setActionBarIcon(R.drawable.logo_small)

        stationsViewModel.startObserving(requireContext())

        if (!stationsViewModel.getStateLiveData().hasObservers()) {
            observeStations()
        }

        stationsViewModel.getErrors().observe(this, errorObserver)

        if(FeatureFlags.isGDPRCompliant()) {
            binding.bottomSheetToggleButton.visibility = View.GONE
            binding.searchBar.visibility = View.GONE

            applyMarket()
        }

        if(selectedVehicleType == null) {
            pickupLatLng?.let { stationsViewModel.loadNearestMarket(it) }
        }

    }

    /**
     * Wires every picker and click listener, then adds a map fragment tied to this view's
     * lifecycle. The market type must be in the arguments, because the cast throws otherwise. A
     * pending market is applied, otherwise market data reloads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateTimeSelectorLayoutBinding.containerTimesSummary.visibility = View.GONE

        dateTimeSelectorLayoutBinding.pickerStartDate.setOnValueChangedListener(startDatePickerListener)
        dateTimeSelectorLayoutBinding.pickerStartTime.setOnValueChangedListener(endPickerListener)
        dateTimeSelectorLayoutBinding.pickerEndDate.setOnValueChangedListener(clearViewCache)
        dateTimeSelectorLayoutBinding.pickerEndTime.setOnValueChangedListener(endDatePickerListener)
        dateTimeSelectorLayoutBinding.pickerCity.setOnValueChangedListener(cityPickerListener)
        dateTimeSelectorLayoutBinding.pickerStations.setOnValueChangedListener(durationPickerListener)


        et_city.setOnClickListener(cityClickListener)
        dateTimeSelectorLayoutBinding.containerStation.setOnClickListener(mapClickListener)
        dateTimeSelectorLayoutBinding.containerCity.setOnClickListener(backClickListener)
        dateTimeSelectorLayoutBinding.containerDatetimePickers.setOnClickListener(cancelClickListener)
        dateTimeSelectorLayoutBinding.etStartTime.setOnClickListener(onStartDateEditListener)
        dateTimeSelectorLayoutBinding.etEndTime.setOnClickListener(onEndDateEditListener)

        binding.buttonReserveVehicle.setOnClickListener { onReserveClicked(it) }

        binding.buttonSelectScheduledRental.setOnClickListener(clickListener2)
        binding.closeButton.setOnClickListener { onCloseClicked() }
        binding.buttonShowAvailableVehicles.setOnClickListener { onPickupClick(this, it) }

        layoutOdSrSwitchBinding.root.setOnClickListener(closeClickListener)

        binding.driverLicenseUpdateView.setMainFlowController(mainFlowController)

        itemSwitchDriveScheduleBinding.imageSchedule.setOnClickListener(closeClickListener)

        itemSwitchDriveScheduleBinding.textDriveSchedule.text = getString(R.string.reserve_now_switch)
        binding.aBStationInfoText.text = String.format(" = %s", getString(R.string.a2b_icon_info_text))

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

        updateSwitchVisibility(marketType, stationsViewModel.isRentalInProgress, (pendingMarket?.preferredRentalMode == MarketType.SCHEDULED))


        pendingMarket?.let {
            if (isResumed) {
                progressDialog?.show()
            }

            stationsViewModel.changeMarket(it)
        } ?: run {
            stationsViewModel.reloadMarketData()
        }

        pendingVerificationLayout.setOnClickListener { onMenuClicked() }
        defaultPaymentCardViewBinding.root.setOnClickListener { v -> onConfirmClick2(v) }
        binding.ivGps.setOnClickListener { v -> onLocationButtonClick(v) }
        binding.bottomSheetToggleButton.setOnClickListener { v -> onBottomSheetToggleClick(v) }
        binding.searchBar.setOnClickListener { v -> onSearchBarClick(v) }

        setupTimeSelectors()
        setupVehicleList()

        binding.confirmButton.setOnClickListener { onConfirmClicked() }

        updateReserveButton()
    }

    /**
     * Closing the sheet hides the station list.
     */
    override fun onDismissed() {
        stationsBottomSheetViewAnimator.hideStations()
    }

    /**
     * Opens the timeline for the tapped station and vehicle. scheduledDate must already be set by
     * StartTimeBlocksLoaded.
     */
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
            stationsViewModel.addonsEnabled
        )
    }

    private val onStartDateEditListener = View.OnClickListener {
        showStartTimeSelection()
    }

    private val onEndDateEditListener = View.OnClickListener {
        showEndTimeSelection()
    }

    /**
     * Forwards to the end-date handler with an old value of 0, since only the new index is read.
     */
    private val onPickerValueChangeListener = NumberPicker.OnValueChangeListener { picker, _, newVal ->
        clearViewCache.onValueChange(picker, 0, newVal)
    }

    /**
     * On the legacy path the end-time step is reopened and availability fetched. Then the end is
     * cleared. When online and the search is incomplete, the screen returns to station selection;
     * a SCHEDULED market keeps the sheet up and not hideable. Any other market type leads to the
     * no-market screen.
     */
    override fun onBackToHome() {
        if (AppConfig.showLegacySRFlow) {
            refreshSelection()
        }
        clearEndTime()
        if (activity as? MainActivity != null) {
            mainFlowController.proceedIfOnline({
                if (isResumed && !isSearchReady()) {
                    resetSearchState()
                    updateButtons()
                    dismissBottomSheet()
                    resetStationViews()
                    showStationSelection()
                    stationsViewModel.getCurrentMarket()?.let { stationsViewModel.loadStationsForMarket(it) }

                    if (stationsViewModel.marketType == MarketType.SCHEDULED) {
                        bottomSheetBehavior.showBottomSheet(500L)
                        bottomSheetBehavior.setHideable(false)
                    }
                }
                if (stationsViewModel.marketType != MarketType.SCHEDULED) mainFlowController.showNoMarketScreen()
                null
            }, true, null, false)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Summary view: the location field shows, the step pickers hide and payment shows when
     * enabled. The legacy path keeps only the end-time field and hides the reserved and rental
     * sections.
     */
    private fun showStationView() {
        dateTimeSelectorLayoutBinding.getRoot().setVisibility(View.VISIBLE)
        dateTimeSelectorLayoutBinding.locationEditText.setVisibility(View.VISIBLE)
        dateTimeSelectorLayoutBinding.etStartDate.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.etStartTimeContainer.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.etEndTime.setVisibility(View.GONE)
        binding.aBStationInfo.setVisibility(View.VISIBLE)
        binding.buttonSelectScheduledRental.setVisibility(View.GONE)
        updateButtons()
        binding.buttonReserveVehicle.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.marketSpinner.setVisibility(View.GONE)
        val root: View = layoutStationVehiclesSelectionBinding.getRoot()
        root.setVisibility(if (AppConfig.showLegacySRFlow) View.GONE else View.VISIBLE)
        defaultPaymentCardViewBinding.getRoot().setVisibility(if (PriceFormatter.isPaymentsEnabled()) View.VISIBLE else View.GONE)
        styleInfoLayout()
        if (AppConfig.showLegacySRFlow) {
            dateTimeSelectorLayoutBinding.etEndDate.setVisibility(View.GONE)
            dateTimeSelectorLayoutBinding.etEndTimeContainer.setVisibility(View.VISIBLE)
            dateTimeSelectorLayoutBinding.containerStartDateTime.setVisibility(View.GONE)
            layoutReservedBinding.getRoot().setVisibility(View.GONE)
            binding.srRentalLayoutBottomSheet.setVisibility(View.GONE)
        }
    }

    /**
     * Each label is the weekday (or "Today") and the formatted day placed into
     * station_picker_format; time pickers pass showWeekDay false, so their weekday part is empty.
     * Labels are cleared before the range is set, and the picker starts at index 0.
     */
    private fun populateDayPicker(list: List<DateTime>, picker: NumberPicker, format: String, showWeekDay: Boolean) {
        val displayedValues = ArrayList<String?>()
        picker.setDisplayedValues(null)
        picker.setMinValue(0)
        picker.setMaxValue(list.size - 1)
        val dayOfMonth = DateFormat.format("dd", Date()) as String
        val weekOfDayFormat = this.getString(R.string.station_date_day_of_week)
        val todayLbl = this.getString(R.string.text_today)
        val pickerFormat = this.getString(R.string.station_picker_format)
        for (dt in list) {
            val day = DateFormatUtils.formatDate(format, dt.toDate())
            var weekDay = if (showWeekDay && isToday(dt)) todayLbl else if (showWeekDay) DateFormatUtils.formatDate(weekOfDayFormat, dt.toDate()) else ""
            val item = String.format(pickerFormat, weekDay, day)
            displayedValues.add(item)
        }
        picker.setWrapSelectorWheel(false)
        picker.setDisplayedValues(displayedValues.toTypedArray<String?>())
        picker.setValue(0)
    }

    /**
     * Requires userLatLng, which its one caller checks. The camera fits user and station with
     * resource padding, and pins refresh when the animation ends.
     */
    private fun animateToStation(station: Station) {
        val boundsBuilder = LatLngBounds.Builder()
        val mapOrigin = LatLng(userLatLng!!.latitude, userLatLng!!.longitude)
        val mapDestination = LatLng(station.location.latitude, station.location.longitude)
        val padding = getResources().getDimension(R.dimen.map_bounds_padding).toInt()
        boundsBuilder.include(mapOrigin)
        boundsBuilder.include(mapDestination)
        ignoreCameraMove = false
        map?.stopAnimation()
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding), createMapCallback())
    }

    private fun dismissBottomSheet() {
        if (bookingHelper != null) {
            bookingHelper!!.dismiss()
        }
    }

    /**
     * Jumps without animation to a fixed zoom of 10; without a map nothing happens.
     */
    private fun moveCameraTo(latLng: LatLng) {
        if (map != null) {
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
        }
    }

    private fun updateStationDetails(station: Station) {
        binding.stationDetails.visibility = View.VISIBLE
    }

    /**
     * Shows initial view for this screen:
     * Adjusts button visibilities
     * Resets stations list
     */
    private fun resetStationViews() {
        // Also recomputes the search button because the step button's visibility may have changed.
        binding.srVehicleInfo.setVisibility(View.GONE)
        binding.stationDetails.setVisibility(View.GONE)
        binding.stationList.setVisibility(View.GONE)
        binding.tvEmptyStationList.setVisibility(View.GONE)
        binding.buttonReserveVehicle.setVisibility(View.GONE)
        binding.bottomDividerImage.setVisibility(View.GONE)
        updateButtons()
        stationsViewModel.clearStations()
    }

    /** Updates the reserve button style depending on whether the business profile is active */
    private fun updateReserveButton() {
        val context = getContext()
        if (context != null) {
            binding.buttonReserveVehicle.background = (
                if (stationsViewModel.isBusinessProfile()) ContextCompat.getDrawable(context, R.drawable.b2b_scheduled_rental_reserve_button_selector)
                else ContextCompat.getDrawable(context, R.drawable.scheduled_rental_reserve_button_selector)
            )
            // The label depends on showAlertBeforeScheduling, and applyButtonBranding swaps in the
            // business text when appropriate.
            val reserveResId = if (AppConfig.showAlertBeforeScheduling) R.string.scheduled_rental_rent_now_button else R.string.schedule_button
            ActionBarBranding.applyButtonBranding(binding!!.buttonReserveVehicle, context, R.string.b2b_schedule_with_business, reserveResId, true)
        }
    }

    // Runs the callback once the camera has zoomed to the customer's location
    private class ZoomAnimationCallback(private val callback: () -> Unit) : GoogleMap.CancelableCallback {
        override fun onFinish() = callback()

        /**
         * A cancelled animation never runs the callback.
         */
        override fun onCancel() {}
    }

    /**
     * Without a map the callback never runs.
     */
    private fun animateToCurrentLocation(callback: () -> Unit) {
        if (map != null) {
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.latLng, Utils.getFloat(this.requireContext(), R.dimen.map_zoom_level)),
                getResources().getInteger(R.integer.map_zoom_speed),
                ScheduledRentalFragment.ZoomAnimationCallback(callback)
            )
        }
    }

    /**
     * Map padding follows the sheet: slideOffset runs from −1 (hidden) through 0 (collapsed) to 1
     * (expanded), so offset + 1 scales the height by 0, 1 or 2. Example: height 400, offset 0.5 →
     * 600 px bottom padding. Collapsing scrolls the content back to the top.
     */
    private fun setupBottomSheet() {
        // Set up the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(stationBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (!slideOffset.isNaN()) {
                    val offsetFactor = slideOffset + 1
                    ViewLayoutUtils.whenLaidOut(bottomSheet) { _, height ->
                        map?.setPadding(0, 0, 0, (height * offsetFactor).toInt())
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    binding.nestedScrollViewStationBottomsheet.fullScroll(View.FOCUS_UP)
                }
            }
        })
        bottomSheetBehavior.setHideable(false)
        bottomSheetBehavior.setupBottomSheet()

        // Update the map padding whenever the bottom sheet is laid out
        val bottomSheetView = stationBottomSheet
        // On every layout, the map gets left padding of the square button size plus 20 px and
        // bottom padding of the sheet height. The peek height becomes header plus location row
        // plus 42 density-scaled units.
        bottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout = stationBottomSheet
                var mapPaddingSet = false
                if (layout != null && map != null) {
                    val resources = bottomSheetView.getResources()
                    val size = (if (resources != null) resources.getDimension(R.dimen.square_button).toInt() else 0) + 20
                    map!!.setPadding(size, 0, 0, layout.getHeight())
                    mapPaddingSet = true
                }
                if (!mapPaddingSet && map != null) {
                    val resources = bottomSheetView.getResources()
                    val size = (if (resources != null) resources.getDimension(R.dimen.square_button).toInt() else 0) + 20
                    map!!.setPadding(size, 0, 0, 0)
                }

                val context = bottomSheetView.getContext()
                if (context != null) {
                    bottomSheetBehavior.setPeekHeight(
                        binding.headerView.getMeasuredHeight()
                            + binding.containerLocation.getMeasuredHeight()
                            + DimensionUtils.scaleByDensity(42, context)
                    )
                }
            }
        })
    }

    /**
     * Makes the device position the pickup: label, summary view, place item and cleared stations,
     * then the nearest market, the time zone and the camera.
     */
    private fun resetToCurrentLocation() {
        val label = getString(R.string.sr_current_location)
        setLocationText(label, false)
        showStationView()
        insuranceSelector = LocationItem(stationsViewModel.getLatLng(), getString(R.string.sr_current_location))
        selectedStation2 = null
        endStation = null
        stationsViewModel.loadNearestMarket(stationsViewModel.getLatLng())
        selectedStation2?.let { stationsViewModel.loadStationTimeZone(it) }
        requestTimeZone(stationsViewModel.getLatLng())
        moveCameraTo(stationsViewModel.getLatLng())
    }

    /**
     * Only one of the two adapters exists, chosen by the flag. The other path's fields stay null
     * and their ?. calls do nothing.
     */
    private fun setupVehicleList() {
        val horizontalLayoutManager = LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false)
        layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.setLayoutManager(horizontalLayoutManager)

        if (AppConfig.showLegacySRFlow) {
            stationAdapter = AvailableVehicleAdapter()
            layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.setAdapter(stationAdapter)
        } else {
            vehicleAdapter = VehicleTypeListAdapter()
            layoutStationVehiclesSelectionBinding.availableVehicleTypeRecycler.setAdapter(vehicleAdapter)
        }
    }

    /**
     * Sets the location EditText text as well as a leading location icon to visually represent
     * if a location text of current or another location
     *
     * @param locationText Location or station name as string
     * @param stationResId Boolean to control if we should set a station icon or not
     */
    private fun setLocationText(locationText: String, stationResId: Boolean): TextInputEditText {
        // The icon is chosen in this order: station icon when flagged, current-location icon when
        // the text equals that label, otherwise a generic pin.
        val locationTextInput: TextInputEditText = binding.etLocation
        locationTextInput.setText(EditableUtils.toEditable(locationText))
        val locationIcon: Drawable?
        if (stationResId) {
            locationIcon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ico_station_small
            )
        } else if (locationText == getString(R.string.sr_current_location)) {
            locationIcon = ContextCompat.getDrawable(requireContext(),
                R.drawable.ico_current_location_small
            )
        } else {
            locationIcon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ico_location_small)
        }
        locationTextInput.setCompoundDrawablesWithIntrinsicBounds(
            locationIcon, null, null, null
        )
        return locationTextInput
    }

    /**
     * The search button shows only while the step button is gone, and it is enabled only when
     * isSearchReady holds.
     */
    private fun updateButtons() {
        binding.buttonShowAvailableVehicles.setVisibility(if (binding.buttonSelectScheduledRental.getVisibility() == View.GONE) View.VISIBLE else View.GONE)
        binding.buttonShowAvailableVehicles.setEnabledWithAlpha(isSearchReady())
    }

    /**
     * Compares the day of the year of now and of the given time in the default time zone.
     */
    private fun isToday(dateTime: DateTime): Boolean {
        // today
        val today = Calendar.getInstance()
        today.setTime(Date())
        val todayDay = today.get(Calendar.DAY_OF_YEAR)
        val compareCal = Calendar.getInstance()
        compareCal.setTime(dateTime.toDate())
        val day = compareCal.get(Calendar.DAY_OF_YEAR)
        return todayDay == day
    }

    /**
     * Commits the highlighted start. A null pending value clears startTime but leaves the field
     * text.
     */
    private fun refreshDateTime() {
        startTime = pendingDateTime2
        if (startTime != null) {
            val startDateTime = formatStationTime(startTime!!)
            dateTimeSelectorLayoutBinding.etStartTime.setText(startDateTime)
        }
        updateButtons()
    }

    /**
     * The external map app gets the first URI; the browser URI is the fallback used by
     * openExternalMap.
     */
    private fun openDrivingDirections(latLng: LatLng) {
        val uri =
            getResources().getString(R.string.external_map_driving_directions_uri, latLng.latitude, latLng.longitude)
        val urlBrowser =
            getResources().getString(R.string.browser_map_driving_directions_uri, latLng.latitude, latLng.longitude)
        openExternalMap(uri, urlBrowser)
    }

    private fun openWalkingDirections(latLng: LatLng) {
        val uri =
            getResources().getString(R.string.external_map_walking_directions_uri, latLng.latitude, latLng.longitude)
        val urlBrowser =
            getResources().getString(R.string.browser_map_walking_directions_uri, latLng.latitude, latLng.longitude)
        openExternalMap(uri, urlBrowser)
    }

    lateinit var stationBottomSheet: FrameLayout
    lateinit var pendingVerificationLayout: LinearLayout
    /**
     * Set from rental updates in updateFlowState; loadPinsForZoom passes it on.
     */
    private var flowState: CarsharingFragment.FlowState? = null
    private lateinit var cameraListenerLazy: Lazy<*>
    private lateinit var startTimeClickListener: View.OnClickListener
    private lateinit var endTimeClickListener: View.OnClickListener
    private lateinit var stationValueChangeListener: NumberPicker.OnValueChangeListener
    private lateinit var reserveClickListener: View.OnClickListener
    private lateinit var timeValueChangeListener: NumberPicker.OnValueChangeListener

    fun isSelectionPending(): Boolean {
        return hasPendingSearch
    }

    /**
     * A market pin tracks analytics, then either hands an on-demand market to its screen or zooms
     * in and loads its stations. A station pin is matched by id against the loaded list; a second
     * tap on the selected station opens directions. Returning true skips the map's default marker
     * behaviour.
     */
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
            bottomSheetBehavior.expandBottomSheet()
            return true
        }
        return true
    }

    /**
     * Built from the adapter's selected station, with the profile mode and both times as Joda
     * toString text. With no selected station the helper field becomes null and no sheet appears.
     */
    private fun showEndStationSheet() {
        initialized = false
        val sheet = stationVehicleTypeAdapter.selectedStation?.let { station ->
            EndStationBottomSheet.createInstance(
                station,
                (if (stationsViewModel.isBusinessProfile()) Customer.ProfileMode.BUSINESS else Customer.ProfileMode.PERSONAL).value,
                startTime.toString(),
                endTime.toString()
            )
        }
        bookingHelper = sheet
        sheet?.show(childFragmentManager, "EndRentalStationsTag")
    }

    /**
     * Clears the start and, through clearEndTime, the end, so no end is left without a start.
     */
    private fun clearStartTime() {
        startTime = null
        dateTimeSelectorLayoutBinding.etStartTime.setText(null)
        clearEndTime()
    }

    /**
     * Priority: booked and parked → BOOK_PARKED, then booked → BOOKED_DRIVING, then reserved →
     * RESERVED. Example: booked, not parked, already BOOKED_DRIVING → the reserved check runs
     * next. A null rental changes nothing.
     */
    private fun updateFlowState(rental: Rental?) {
        if (rental != null) {
            if (rental.isBooked && rental.isVehicleStatusBookedParked) {
                if (flowState != CarsharingFragment.FlowState.BOOK_PARKED) {
                    flowState = CarsharingFragment.FlowState.BOOK_PARKED
                }
            } else {
                if (rental.isBooked && flowState != CarsharingFragment.FlowState.BOOKED_DRIVING) {
                    flowState = CarsharingFragment.FlowState.BOOKED_DRIVING
                    return
                }
                if (rental.isReserved && flowState != CarsharingFragment.FlowState.RESERVED) {
                    flowState = CarsharingFragment.FlowState.RESERVED
                }
            }
        }
    }

    // Opens the active rental when one is booked or reserved; returns whether it did.
    private fun openActiveRental(): Boolean {
        val rental = stationsViewModel.rental
        if (rental != null && (rental.isBooked || rental.isReserved)) {
            mainFlowController.routeToCurrentState()
            return true
        }
        return false
    }

    /**
     * Requires a map; each zoom change reloads pins for the new zoom.
     */
    private fun createStationHelper(): StationHelper {
        val map = Objects.requireNonNull(this.map, "map == null")
        val helper = StationHelper(map)
        helper.setZoomListener { zoom: Float -> loadPinsForZoom(zoom) }
        return helper
    }

    /**
     * Outside the legacy path the adapter's station becomes the pickup. Stations that need a
     * return go to the end-station sheet first; others go to the confirm sheet or straight to
     * validation. The detail is null when no legacy vehicle type is set.
     */
    private fun onReserveClicked(view: View) {
        if (!AppConfig.showLegacySRFlow) {
            selectedStation2 = stationVehicleTypeAdapter.selectedStation
        }
        if (stationsViewModel.requiresEndStation(selectedStation2)) {
            showEndStationSheet()
        } else {
            val detail = availableVehicleType?.let { stationsViewModel.getVehicleTypeDetail(it) }
            if (AppConfig.isConfirmSheetEnabled()) {
                showScheduledConfirmSheet(startTime, endTime, detail)
            } else {
                checkCustomerAndProceed(selectedStation2, startTime, endTime, detail, null)
            }
        }
    }

    private fun updateStationListVisibility(count: Int) {
        if (count == 0) {
            binding.stationList.visibility = View.GONE
            binding.tvEmptyStationList.visibility = View.VISIBLE
        } else {
            binding.stationList.visibility = View.VISIBLE
            binding.tvEmptyStationList.visibility = View.GONE
        }
    }

    /**
     * The place becomes the pickup and any station is dropped. Results, market, nearby stations,
     * pin and camera follow the place. When no pin exists yet the map must be ready, because the
     * !! throws on a null marker.
     */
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

    /**
     * Requests an estimate only when both times are committed.
     */
    override fun requestEstimation(station: Station) {
        startTime?.let { startTime ->
            endTime?.let { endTime ->
                stationsViewModel.fetchRentalEstimate(startTime, endTime, station)
            }
        }
    }

    /**
     * Stores the add-on choice and starts booking. The legacy path uses its snapped vehicle type;
     * the other path uses the adapter's station and the end station, and needs both times.
     */
    override fun onScheduled(selection: Map<AddOn, Boolean>?) {
        addOnSelections = selection
        if (AppConfig.showLegacySRFlow) {
            progressDialog?.show()
            availableVehicleType?.let {
                val vehicleTypeDetail = stationsViewModel.getVehicleTypeDetail(it)
                stationsViewModel.startBookingFlow(
                    station_vehicle_type_detail = vehicleTypeDetail,
                    station = selectedStation2,
                    startDate = startTime,
                    endDate = endTime,
                    vehicleRequests = addOnSelections?.toMutableMap()
                )
            }
        } else {
            stationVehicleTypeAdapter.selectedStation?.let {
                startTime?.let { startTime ->
                    endTime?.let { endTime ->
                        progressDialog?.show()
                        stationsViewModel.startBookingFlow(
                            station_vehicle_type_detail = null,
                            station = it,
                            startDate = startTime,
                            endDate = endTime,
                            vehicleRequests = addOnSelections?.toMutableMap(),
                            returnStation = endStation
                        )
                    }
                }
            }
        }
    }

    /**
     * Removes the place pin, re-centres 500 ms later, shows the business-formatted dialog and
     * progress, then resets to the current location. Stations for the market (or all market data)
     * reload, and the card and reserve button refresh.
     */
    fun confirmBooking(showUpdateInfoMessage: Boolean) {
        val formatter = BusinessEntityFormatter(stationsViewModel.getBusinessEntity())
        if (stationMarker != null) {
            stationMarker!!.remove()
        }
        val latLng = stationsViewModel.getLatLng()
        Handler().postDelayed({ latLng?.let { onLocationPicked(it) } }, 500L)
        resetStationViews()
        DialogHelper.createDialogWithButtons(
            context,
            formatter.getLoadingMessage(context, showUpdateInfoMessage),
            formatter.getLogoUrl(),
            formatter.getProgressMessage(context, showUpdateInfoMessage),
            showUpdateInfoMessage
        ).show()
        progressDialog?.show()
        resetToCurrentLocation()
        stationsViewModel.getCurrentMarket()?.also {
            stationsViewModel.loadStationsForMarket(it)
        } ?: stationsViewModel.reloadMarketData()
        loadDefaultPaymentCard()
        updateReserveButton()
    }

    /**
     * The calendar's station and times replace the current selection before the customer is
     * validated and the booking proceeds.
     */
    override fun onCalendarViewScheduled(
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

    /**
     * Stores the reason, id and key so onVehicleTypeSelected can reuse them, then creates the
     * request. The legacy path uses the snapped vehicle type; the other path uses the adapter's
     * station, the end station and initialized.
     */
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
                            val vehicleTypeDetail = stationsViewModel.getVehicleTypeDetail(it)
                            stationsViewModel.createScheduledRentalRequest(
                                stations_vehicle_type_detail = vehicleTypeDetail,
                                selectedStation = station,
                                startDate = startTime,
                                endDate = endTime,
                                vehicleRequests = addOnSelections?.toMutableMap(),
                                notes = reason,
                                returnStation = null,
                                managerId = costCenterId,
                                cardId = costCenterKey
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
                            stations_vehicle_type_detail = null,
                            selectedStation = station,
                            startDate = startTime,
                            endDate = endTime,
                            vehicleRequests = addOnSelections?.toMutableMap(),
                            notes = reason,
                            returnStation = endStation,
                            managerId = costCenterId,
                            cardId = costCenterKey,
                            addonsProgress = initialized
                        )
                    }
                }
            }
        }
    }

    override fun setReserveEnabled(enabled: Boolean) {
        binding.buttonReserveVehicle.isEnabled = enabled
    }

    override val viewModelStore: ViewModelStore
        get() = super.viewModelStore

    /**
     * Stores the return station and continues with the pickup station's own vehicle detail.
     */
    override fun onEndStationSelected(endStation: Station) {
        this.endStation = endStation
        checkCustomerAndProceed(
            selectedStation2,
            startTime,
            endTime,
            selectedStation2?.let { station -> station.vehicleTypeDetailUIModel },
            endStation
        )
    }

    fun stopLoadingAnimation() {
        binding.driverLicenseUpdateView.clearAnimation()
    }

    /**
     * Creates the rental from the station's own detail and the stored add-ons and cost-center
     * values; any missing time or station detail stops it.
     */
    override fun onVehicleTypeSelected(vehicleType: VehicleTypeDetail?) {
        val startTime: DateTime = startTime ?: return
        val endTime: DateTime = endTime ?: return
        val station: Station = selectedStation2 ?: return
        if (station.vehicleTypeDetailUIModel == null) return
        stationsViewModel.createScheduledRental(
            station = station,
            station_vehicle_type_detail = station.vehicleTypeDetailUIModel,
            startTime = startTime,
            endTime = endTime,
            vehicleRequests = addOnSelections?.toMutableMap(),
            notes = cachedStationKey,
            returnStation = endStation,
            managerId = reasonCode,
            cardId = cancelReason
        )
    }

    /**
     * ADJUST_NOTHING keeps the layout fixed while the keyboard is open; onDestroy switches back.
     * The view model is scoped to this fragment, and the controller falls back to MainActivity's
     * when none was set.
     */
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
                mainFlowController = it.flowController
            }
        }
    }

}
