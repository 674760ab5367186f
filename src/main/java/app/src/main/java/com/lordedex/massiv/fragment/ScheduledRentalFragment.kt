package com.lordedex.massiv.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.map.StationMarkers
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import app.ui.binding.VehicleInfoBinding
import app.util.ActionBarBranding
import app.util.AppConfig
import app.util.DimensionUtils
import app.util.PriceFormatter
import app.util.ViewLayoutUtils
import app.viewmodel.StationsViewModel
import butterknife.internal.Utils
import com.gigcarshare.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.massiv.adapter.AvailableVehicleAdapter
import com.lordedex.massiv.adapter.VehicleTypeListAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.MainFlowController
import com.lordedex.massiv.view.AvailableVehicleTypeView
import com.lordedex.massiv.view.AvailableVehicleView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import listener.MarketChangeListener
import listener.OnAToBViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.OnCalendarViewScheduledListener
import location.LocationItem
import org.joda.time.DateTime
import text.BottomSheetAnimator
import text.EditableUtils

class ScheduledRentalFragment : ErrorHandlingFragment(), CreditCardPickerSheet.SearchListener, InsuranceAddonBottomSheetFragment.SelectionListener,
    CostCenterDialog.DateListener, LocationSearchBottomSheet.StationListener, SRRentalReceiptFragment.VehicleListener, MarketChangeListener, OnCalendarViewScheduledListener, OnAToBViewScheduledListener, OnCalendarBlockSelectedListener {

    companion object {
        fun create(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val bundle = Bundle()
            bundle.putSerializable("market_type", marketType)
            fragment.setArguments(bundle)
            fragment.mainFlowController = mainFlowController
            return fragment
        }
    }

    private val stations: MutableList<Station> = ArrayList()
    private var creditCards: ArrayList<CreditCard>? = null
    private lateinit var binding: StationBasedRentalsBinding
    private lateinit var defaultPaymentCardViewBinding: DefaultPaymentCardBinding
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private lateinit var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding
    private lateinit var layoutReservedBinding: VehicleInfoBinding
    private lateinit var stationsViewModel: StationsViewModel
    private val cityPickerListener: NumberPicker.OnValueChangeListener

    private var map: GoogleMap? = null
    private var mapController: StationMarkers? = null
    private var bookingHelper: EndStationBottomSheet? = null

    private var ignoreCameraMove = false

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    // Stations
    private var selectedStation2: Station? = null
    private var endStation: Station? = null
    private var userLatLng: LatLng? = null

    private var pendingDateTime2: DateTime? = null
    private var startTime: DateTime? = null

    // Vehicle Results
    private var availableVehicleTypeView: AvailableVehicleTypeView? = null
    private var availableVehicleView: AvailableVehicleView? = null

    // Recycler view adapters
    private var stationAdapter: AvailableVehicleAdapter? = null
    private var vehicleAdapter: VehicleTypeListAdapter? = null
    private var mainFlowController: MainFlowController? = null

    // Describes the currently selected location
    private var insuranceSelector: LocationItem? = null

    private fun showStationView() {
        dateTimeSelectorLayoutBinding.getRoot().setVisibility(View.VISIBLE)
        dateTimeSelectorLayoutBinding.locationEditText.setVisibility(View.VISIBLE)
        dateTimeSelectorLayoutBinding.etStartDate.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.etStartTimeContainer.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.etEndTime.setVisibility(View.GONE)
        binding.stationInfo.setVisibility(View.VISIBLE)
        binding.selectScheduledRentalButton.setVisibility(View.GONE)
        updateButtons()
        binding.buttonReserveVehicle.setVisibility(View.GONE)
        dateTimeSelectorLayoutBinding.marketSpinner.setVisibility(View.GONE)
        val root: LinearLayout = layoutStationVehiclesSelectionBinding.getRoot()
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

    enum class PickerField {
        START_TIME, END_TIME, STATION, CITY
    }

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
            val day = DateFormatUtils.formatDate(format, dt)
            var weekDay = if (showWeekDay && isToday(dt)) todayLbl else if (showWeekDay) DateFormatUtils.formatDate(weekOfDayFormat, dt) else ""
            val item = String.format(pickerFormat, weekDay, day)
            displayedValues.add(item)
        }
        picker.setWrapSelectorWheel(false)
        picker.setDisplayedValues(displayedValues.toTypedArray<String?>())
        picker.setValue(0)
    }

    private fun animateToStation(station: Station) {
        val boundsBuilder = LatLngBounds.Builder()
        val mapOrigin = LatLng(userLatLng!!.latitude, userLatLng!!.longitude)
        val mapDestination = LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())
        val padding = getResources().getDimension(R.dimen.map_bounds_padding).toInt()
        boundsBuilder.include(mapOrigin)
        boundsBuilder.include(mapDestination)
        ignoreCameraMove = false
        map?.stopAnimation()
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding), this.mapCameraCallback())
    }

    private fun dismissBottomSheet() {
        if (bookingHelper != null) {
            bookingHelper!!.dismiss()
        }
    }

    private fun moveCameraTo(latLng: LatLng) {
        if (map != null) {
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
        }
    }

    /**
     * Shows initial view for this screen:
     * Adjusts button visibilities
     * Resets stations list
     */
    private fun resetStationViews() {
        binding.srVehicleInfo.setVisibility(View.GONE)
        binding.stationDetails.setVisibility(View.GONE)
        binding.stationList.setVisibility(View.GONE)
        binding!!.emptyStationListText.setVisibility(View.GONE)
        binding.buttonReserveVehicle.setVisibility(View.GONE)
        binding.bottomDivider.setVisibility(View.GONE)
        updateButtons()
        stationsViewModel.clearStations()
    }

    /** Updates the reserve button style depending on whether the business profile is active */
    private fun updateReserveButton() {
        val context = getContext()
        if (context != null) {
            binding.buttonReserveVehicle.setBackground(
                if (stationsViewModel.isBusinessProfile()) ContextCompat.getDrawable(context, R.drawable.b2b_scheduled_rental_reserve_button_selector)
                else ContextCompat.getDrawable(context, R.drawable.scheduled_rental_reserve_button_selector)
            )
            val reserveResId = if (AppConfig.showAlertBeforeScheduling) R.string.scheduled_rental_rent_now_button else R.string.schedule_button
            ActionBarBranding.applyButtonBranding(binding!!.buttonReserveVehicle, context, R.string.b2b_schedule_with_business, reserveResId, true)
        }
    }

    private fun animateToCurrentLocation(callback: () -> Unit) {
        if (map != null) {
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.getLatLng(), Utils.getFloat(this.requireContext(), R.dimen.map_zoom_level)),
                getResources().getInteger(R.integer.map_zoom_speed),
                ScheduledRentalFragment.ZoomAnimationCallback(callback)
            )
        }
    }

    private fun setupBottomSheet() {
        // Set up the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(stationBottomSheet)
        bottomSheetBehavior.W(object : BottomSheetBehavior.BottomSheetCallback() {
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
                    binding.stationBottomSheetScrollView.t(View.FOCUS_UP)
                }
            }
        })
        bottomSheetBehavior.B0(false)
        BottomSheetAnimator.configure(bottomSheetBehavior)

        // Update the map padding whenever the bottom sheet is laid out
        val bottomSheetView = stationBottomSheet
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
                    bottomSheetBehavior.E0(
                        binding.headerView.getMeasuredHeight()
                            + binding.containerLocation.getMeasuredHeight()
                            + DimensionUtils.scaleByDensity(42, context)
                    )
                }
            }
        })
    }

    private fun resetToCurrentLocation() {
        val label = getString(R.string.sr_current_location)
        setLocationText(label, false)
        showStationView()
        insuranceSelector = LocationItem(stationsViewModel.getLatLng(), getString(R.string.sr_current_location))
        selectedStation2 = null
        endStation = null
        stationsViewModel.loadNearestMarket(stationsViewModel.getLatLng())
        selectedStation2?.let { stationsViewModel.loadStationTimeZone(it) }
        updateMapLocation(stationsViewModel.getLatLng())
    }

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

    private fun updateButtons() {
        binding.showAvailableVehiclesButton.setVisibility(if (binding.selectScheduledRentalButton.getVisibility() == View.GONE) View.VISIBLE else View.GONE)
        binding.showAvailableVehiclesButton.enabledWithAlpha = isSearchReady()
    }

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

    private fun refreshDateTime() {
        startTime = pendingDateTime2
        if (startTime != null) {
            val startDateTime = formatDisplayDateTime(startTime!!)
            dateTimeSelectorLayoutBinding.etStartTime.setText(startDateTime)
        }
        updateButtons()
    }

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
}
