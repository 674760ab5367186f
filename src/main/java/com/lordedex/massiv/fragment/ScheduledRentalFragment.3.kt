package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.enumerable.TravelMode
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.model.VehicleTypeInfo
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.MainFlowController
import com.lordedex.massiv.view.AvailableVehicleView
import common.ListUtils
import app.ui.binding.DefaultPaymentCardBinding
import app.ui.binding.DriveScheduleBinding
import app.ui.binding.OdScheduleLayoutBinding
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import app.ui.binding.VehicleInfoBinding
import event.ClearSelectionEvent
import extensions.BottomSheetAnimator
import extensions.DateTimeConverter
import listener.MarketCallback
import listener.MarketChangeListener
import listener.OnAToBViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.OnCalendarViewScheduledListener
import app.map.StationMarkers
import org.greenrobot.eventbus.c_2
import org.joda.time.DateTime
import state.MarketViewState
import app.util.AppConfig
import app.util.DistanceUtil
import app.util.FragmentNavigator
import app.util.PriceFormatter
import app.viewmodel.ModelHolder
import viewmodel.StationsViewModel

class ScheduledRentalFragment : ErrorHandlingFragment(), CreditCardPickerSheet.SearchListener,
    InsuranceAddonBottomSheetFragment.SelectionListener,
    CostCenterDialog.CostCenterListener,
    LocationSearchBottomSheet.OnPlaceSelectedListener, SRRentalReceiptFragment.RentalReceiptListener, MarketChangeListener,
    OnCalendarViewScheduledListener, OnAToBViewScheduledListener, OnCalendarBlockSelectedListener{
    private var availableVehicleView: AvailableVehicleView? = null
    private var bookingHelper: EndStationBottomSheet? = null

    private var selectedMarket: Market? = null
    private var lastSelectedMarket: Market? = null

    private var marketCallback: MarketCallback? = null

    private lateinit var binding: StationBasedRentalsBinding
    private var mapController: StationMarkers? = null

    private lateinit var stationsViewModel: StationsViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var et_city: TextInputEditText

    private var stationVehicleTypeAdapter: StationVehicleTypeAdapter? = null

    private var selectedStation: Station? = null
    private var selectedStation2: Station? = null
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var pendingDateTime: DateTime? = null
    private var pendingDateTime2: DateTime? = null
    private var userLatLng: LatLng? = null
    private var usingCurrentLocation = false
    private var routePolyline: Polyline? = null
    private val stations: MutableList<Station> = ArrayList()
    private val markets: MutableList<Market> = ArrayList()

    private var enabled = true


    private fun onViewStateChanged(marketLoadStatus: MarketViewState.MarketLoadStatus) {
        stationsViewModel.getSelectedMarket()?.let {
            selectedMarket = it
            marketCallback?.onMarketChanged(it)
        }
        if (marketLoadStatus is MarketViewState.MarketLoadStatus.MarketLoaded) {
            c_2.e().l(ClearSelectionEvent())
            stationsViewModel.getSelectedMarket()?.let { stationsViewModel.loadMarketStations(it) }

            marketLoadStatus.market?.let { marketCallback?.onMarketLoaded(it) }
            et_city.setText(selectedMarket?.name)
        }
    }

    private val startDatePickerListener: NumberPicker.OnValueChangeListener
    private val endDatePickerListener: NumberPicker.OnValueChangeListener

    private val cityClickListener: View.OnClickListener
    private lateinit var selectedEndDateKey: String

    private var endTime2: DateTime? = null
    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private lateinit var carsharingBinding: DriveScheduleBinding
    private var endTime3: DateTime? = null

    private lateinit var defaultPaymentCardViewBinding: DefaultPaymentCardBinding
    private lateinit var layoutReservedBinding: VehicleInfoBinding
    private lateinit var layoutOdSrSwitchBinding: OdScheduleLayoutBinding
    private lateinit var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding

    private fun onEndDateChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val endDate = stationsViewModel.getEndDateAt(i2)
            if (endDate != null) {
                endTime2 = endDate
                if (selectedStation2 != null && startTime != null) {
                    stationsViewModel.loadEndTimes(selectedStation2!!, startTime!!, endDate)
                }
            }
        } else {
            val keys = stationsViewModel.getEndDateKeys()
            if (keys.isNotEmpty() && i2 < keys.size) {
                val selectedKey = keys[i2]
                val endTimes = stationsViewModel.getEndTimesByDate()[keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
                if (endTimes != null) {
                    populatePicker(
                        dateTimeSelectorLayoutBinding.pickerEndTime,
                        DateTimeConverter.toFormattedArray(
                            endTimes,
                            DateFormatUtils.getTimeFormatAsPerDeviceSettings(context)
                        )
                    )
                    endTime = endTimes[dateTimeSelectorLayoutBinding.pickerEndTime.value]
                }
                selectedEndDateKey = keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]
                val times = stationsViewModel.getEndTimesByDate()[selectedEndDateKey]
                if (times != null) {
                    val lastTime = ListUtils.lastItem(times)
                    endTime = lastTime
                }
            }
        }
    }


    private fun onSearchBarClick(view: View?) {
        LocationSearchBottomSheet.newInstance()
            .show(childFragmentManager, "LocationSearchBottomSheet")
    }

    private fun onBottomSheetToggleClick(view: View?) {
        if (bottomSheetBehavior.j0() == BottomSheetBehavior.STATE_COLLAPSED) {
            BottomSheetAnimator.expand(
                bottomSheetBehavior,
                500
            )
        } else {
            BottomSheetAnimator.collapse(
                bottomSheetBehavior,
                500
            )
        }
    }

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    private fun onStartTimeChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val from = stationsViewModel.getStartDateAt(i2)
            if (from != null) {
                pendingDateTime = from
                if (selectedStation2 != null) {
                    stationsViewModel.loadAvailability(selectedStation2!!, from)
                }
            }
        } else {
            val keys = stationsViewModel.getStartDateKeys()
            if (keys.isNotEmpty() && i2 < keys.size) {
                val selectedKey = keys[i2]
                updateDateSelection(keys)
            }
        }
    }

    private fun onLocationButtonClick(view: View?) {
        LocationSearchBottomSheet.newInstance()
            .show(childFragmentManager, "LocationSearchBottomSheet")
    }

    private fun onConfirmClick2(view: View) {
        loadStations()
    }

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
                endDatePickerListener.onValueChange(null, 0, 0)
            } else {
                clearEndTime()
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

    private fun onEndTimeChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val time = stationsViewModel.getEndTimeAt(i2)
            if (time != null) {
                endTime = time
            }
        } else {
            val keys = stationsViewModel.getEndDateKeys()
            val endTimes = stationsViewModel.getEndTimesByDate()[keys[dateTimeSelectorLayoutBinding.pickerEndDate.value]]
            if (endTimes != null) {
                endTime = endTimes[i2]
            }
        }
    }

    private fun showBookingLayout() {
        binding.selectScheduledRentalButton.visibility = View.GONE
        updateButtons()
        binding.reserveVehicleButton.visibility = View.GONE
        if (AppConfig.isG2App) {
            layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        } else {
            layoutStationVehiclesSelectionBinding.root.visibility = View.VISIBLE
        }

        binding.paymentSwitchLayout.visibility = View.VISIBLE
        styleInfoLayout()
        if (AppConfig.showLegacySRFlow) {
            layoutReservedBinding.root.visibility = View.GONE
            binding.reservedHomeButton.visibility = View.GONE
        }
        defaultPaymentCardViewBinding.root.visibility  = if (PriceFormatter.isPaymentsEnabled()) View.VISIBLE else View.GONE
    }

    private fun onStartDateChanged(numberPicker: NumberPicker?, i: Int, i2: Int) {
        if (AppConfig.showLegacySRFlow) {
            val from = stationsViewModel.getStartTimeAt(i2)
            if (from != null) {
                pendingDateTime2 = from
            }
        } else {
            val keys = stationsViewModel.getStartDateKeys()
            val endTimes = stationsViewModel.getStartTimesByDate()[keys[dateTimeSelectorLayoutBinding.pickerStartDate.value]]
            if (endTimes != null) {
                pendingDateTime2 = endTimes[i2]
            }
        }
    }

    private fun showMarkets(markets: List<Market>?) {
        hideLoadingIndicator()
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
            dateTimeSelectorLayoutBinding.pickerCity.value = ListUtils.indexOfItem(marketStrings, market)
        }
    }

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
            val vehicleTypeInfo = VehicleTypeInfo.fromDetail(createReservationDetail)
            val InsuranceAddonBottomSheetFragment = InsuranceAddonBottomSheetFragment.newInstance(
                if (price.type == Price.PriceType.ESTIMATE) price.amount.toString() else null,
                vehicleTypeInfo,
                addOns,
                reservationType = stationsViewModel.getReservationType()
            )
            FragmentNavigator.addFragment(
                childFragmentManager,
                InsuranceAddonBottomSheetFragment,
                InsuranceAddonBottomSheetFragment::class.java.simpleName,
                true
            )
        }
    }

    private fun drawWalkingRoute(station: Station) {
        if (routePolyline != null) {
            routePolyline!!.remove()
            routePolyline = null
        }
        if (mapController != null) {
            mapController!!.highlightStation(station)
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
        val apiKey = if (context == null) null else AppConfig.googleMapsApiKey
        if (apiKey != null) {
            stationsViewModel.fetchRoute(
                target, user,
                TravelMode.WALKING, apiKey
            )
        }
    }

    companion object {
        fun newInstance(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val bundle = Bundle()
            bundle.putSerializable("market_type", marketType)
            fragment.arguments = bundle
            fragment.mainFlowController = mainFlowController
            return fragment
        }
    }

}
