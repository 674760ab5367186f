package com.lordedex.massiv.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.view.View
import android.widget.NumberPicker
import availability.AvailabilityStyler
import callbacks.MapCallback
import callbacks.MarketCallback
import callbacks.RouteCallback
import callbacks.StationCallback
import com.gigcarshare.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.textfield.TextInputEditText
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.model.VehicleTypeInfo
import com.lordedex.massiv.util.MainActivityRouter
import app.ui.binding.DriveScheduleBinding
import app.ui.binding.OdScheduleLayoutBinding
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import app.ui.binding.VehicleInfoBinding
import location.LocationItem
import app.map.ParkingMarkerManager
import app.map.StationMarkers
import org.joda.time.DateTime
import route.RouteSegment
import app.util.AppConfig
import app.util.FragmentNavigator
import app.util.PermissionHelper
import app.util.ReservationValidator
import app.viewmodel.ModelHolder
import viewmodel.StationsViewModel

class ScheduledRentalFragment : ErrorHandlingFragment(),
    CreditCardPickerSheet.CardListUpdateListener,
    InsuranceAddonBottomSheetFragment.SelectionListener, CostCenterDialog.DateListener,
    LocationSearchBottomSheet.StationListener,
    SRRentalReceiptFragment.VehicleListener, StationCallback, MarketCallback, MapCallback, RouteCallback {

    companion object Factory {

        fun create(
            marketType: MarketType,
            mainFlowController: MainActivityRouter
        ): ScheduledRentalFragment {
            return ScheduledRentalFragment().apply {

                val bundle = Bundle()
                bundle.putSerializable("market_type", marketType)

                arguments = bundle
                this.mainFlowController = mainFlowController
            }
        }
    }

    private lateinit var mainFlowController: MainActivityRouter

    private lateinit var stationsViewModel: StationsViewModel
    private var creditCards: ArrayList<CreditCard> = ArrayList()

    private lateinit var binding: StationBasedRentalsBinding
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private lateinit var layoutReservedBinding: VehicleInfoBinding
    private lateinit var layoutOdSrSwitchBinding: OdScheduleLayoutBinding
    private lateinit var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding
    private lateinit var itemSwitchDriveScheduleBinding: DriveScheduleBinding

    private val endDatePickerListener: NumberPicker.OnValueChangeListener
    private val durationPickerListener: NumberPicker.OnValueChangeListener

    // Map Fragment's properties.
    private var map: GoogleMap? = null

    private var addOnSelections: Map<AddOn, Boolean>? = null
    private var mapController: StationMarkers? = null
    private val markerClickListener: GoogleMap.OnMarkerClickListener
    private val infoWindowClickListener: GoogleMap.OnInfoWindowClickListener
    private var listener: CarsharingFragment.FlowState? = null

    // Variable that handle scheduled rental.
    private val stations = mutableListOf<Station>()
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null

    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private lateinit var infoWindowAdapter: MarkerInfoWindowAdapter
    private var availableVehicleType: AvailableVehicleTypeDetail? = null
    private var selectedVehicleType: VehicleType? = null
    private var selectedStation: Station? = null
    private var insuranceSelector: LocationItem? = null

    private var selectedStation2: Station? = null

    private fun showAddOnsDialog(
        addOnsResource: ModelHolder<List<AddOn>>,
        service: Service?
    ) {

        val addOnItems = addOnsResource.data ?: return
        dismissProgress()
        val station = stationVehicleTypeAdapter.getSelectedStation()
        station?.vehicleTypeDetailUiModel?.let {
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
                VehicleTypeInfo.create(it),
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

    private fun checkCustomerAndProceed(
        station: Station,
        startTime: DateTime,
        endTime: DateTime,
        vehicleTypeDetailUiModel: VehicleTypeDetail,
        selectedStation: Station
    ) {
        val customer = stationsViewModel.getCustomer2() ?: return
        activity?.let {
            val validator = ReservationValidator(
                stationsViewModel.getProfileTypeHelper(),
                customer,
                stationsViewModel.getRegistrationFlowHelper(),
                mainFlowController
            )
            validator.checkReservationCriteria(it, false) {
                confirmReservation(
                    station,
                    startTime,
                    endTime,
                    vehicleTypeDetailUiModel,
                    selectedStation
                )
            }
        }
    }

    private fun applyMarket() {
        val currentMarket = stationsViewModel.getCurrentMarket()
        currentMarket?.let {
            if (!stationsViewModel.getStateLiveData().hasObservers()) {
                observeStations()
            }
            stationsViewModel.switchMarket(it)
            this.selectedMarket = it
            pendingMarket = this.selectedMarket
            et_city.setText(pendingMarket?.name)
        } ?: run {
            stationsViewModel.reloadMarketData()
        }
    }

    private fun styleInfoLayout() {
        AvailabilityStyler.applyStyle(
            context,
            getPendingVerificationLayout(),
            stationsViewModel.getRegistrationFlowHelper()
        )
    }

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
            showSelectionDialog()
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

    private fun showCitySelection() {
        TransitionManager.beginDelayedTransition(getStationBottomSheet())
        dateTimeSelectorLayoutBinding.containerPickerCity.visibility = View.VISIBLE

        dateTimeSelectorLayoutBinding.containerStation.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE

        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        layoutReservedBinding.root.visibility = View.GONE
        binding.paymentSwitchLayout.visibility = View.GONE

        binding.selectScheduledRentalButton.visibility = View.VISIBLE
        binding.reserveVehicleButton.visibility = View.GONE
        binding.reservedHomeButton.visibility = View.GONE

        dateTimeSelectorLayoutBinding.tvSelectTime.text = getString(R.string.select_city)
        updateConfirmButton(PickerField.CITY)

        styleInfoLayout()
        resetStationViews()
    }

    private fun clearEndTime() {
        this.endTime = null
        dateTimeSelectorLayoutBinding.etEndTime.setText(null)
    }

    private fun resetSearchState() {
        updateButtons()
        TransitionManager.beginDelayedTransition(getStationBottomSheet())
        showStationView()
    }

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

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    private fun onSearchClick(it: View) {
        showEndTimeSelection()
        requestStationAvailability()
    }

    private fun onRefreshClick(it: View) {

        animateToCurrentLocation {
            stationsViewModel.loadMarketDataBasedOnLocation()
        }
    }

    private fun onMarkerTapped(marker: Marker) {
        openStationLocation()
    }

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
            if (!this@ScheduledRentalFragment::infoWindowAdapter.isInitialized) {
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

    @Suppress("DEPRECATION")
    private fun drawRoute(
        result: List<RouteSegment>?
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

    private var selectedMarket: Market? = null
    private var pendingMarket: Market? = null
    private lateinit var et_city: TextInputEditText

    // Save the reference to remove it later when new route is drawn
    private var routePolyline: Polyline? = null

    private val markets = mutableListOf<Market>()

    private fun onViewModelEvent(state: StationsViewModel.ViewState) {
        when (state) {
            is StationsViewModel.ViewState.ManagerApproval -> {
                showRentalReasonDialog(state.approverManager)
            }

            is StationsViewModel.ViewState.CreditCardsLoaded -> {
                creditCards.clear()
                creditCards.addAll(state.creditCards)
                state.complete(state.creditCards)
            }

            else -> {}
        }
    }

    private fun onCityPicked(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int
    ) {
        if (markets.isNotEmpty()) {
            pendingMarket = markets[newVal]
        }
    }
}
