package com.lordedex.massiv.fragment

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.NumberPicker
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerAvailableVehicleTypeBinding
import app.ui.binding.ScheduleFilterPickersBinding
import app.ui.binding.StationBasedRentalsBinding
import app.ui.binding.VehicleInfoBinding
import availability.AvailabilityHelper
import app.map.StationMarkers
import app.viewmodel.ModelHolder
import viewmodel.StationsViewModel
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.StationVehicleTypeAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.BraintreePaymentHelper
import com.lordedex.massiv.util.MainFlowController
import item.ListItem
import listener.MarketChangeListener
import listener.OnAToBViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.OnCalendarViewScheduledListener
import text.BottomSheetAnimator
import app.util.AppConfig
import app.util.DialogHelper
import app.util.FragmentNavigator
import org.joda.time.DateTime

class ScheduledRentalFragment : ErrorHandlingFragment(), CreditCardPickerSheet.SearchListener,
    InsuranceAddonBottomSheetFragment.SelectionListener, CostCenterDialog.DateListener,
    LocationSearchBottomSheet.StationListener,
    SRRentalReceiptFragment.VehicleListener, MarketChangeListener,
    OnCalendarViewScheduledListener, OnAToBViewScheduledListener, OnCalendarBlockSelectedListener {
    companion object Factory {
        fun create(marketType: MarketType, mainFlowController: MainFlowController): ScheduledRentalFragment {
            val fragment = ScheduledRentalFragment()
            val args = Bundle()
            args.putSerializable("market_type", marketType)
            fragment.arguments = args
            fragment.setMainFlowController(mainFlowController)
            return fragment
        }
    }

    private lateinit var binding: StationBasedRentalsBinding

    private lateinit var layoutReservedBinding: VehicleInfoBinding

    private lateinit var dateTimeSelectorLayoutBinding: ScheduleFilterPickersBinding
    private lateinit var layoutStationVehiclesSelectionBinding: RecyclerAvailableVehicleTypeBinding
    private var selectedVehicleType: VehicleType? = null
    private var startTime: DateTime? = null
    private var endTime: DateTime? = null
    private var endStation: Station? = null
    private var initialized: Boolean = false
    private var addOnSelections: Map<AddOn, Boolean>? = null

    private var mapController: StationMarkers? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var stationVehicleTypeAdapter: StationVehicleTypeAdapter
    private var userLatLng: LatLng? = null
    private lateinit var stationsViewModel: StationsViewModel
    private val stations: MutableList<Station> = ArrayList()
    private var map: GoogleMap? = null
    private var reasonCode: Long? = null

    private val backClickListener: View.OnClickListener
    private val infoWindowClickListener: GoogleMap.OnInfoWindowClickListener
    private val cityClickListener: View.OnClickListener
    private val valueChangeListener: NumberPicker.OnValueChangeListener

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY,
    }

    private fun showStationSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        layoutReservedBinding.root.visibility = View.GONE
        binding.paymentSwitchLayout.visibility = View.GONE
        binding.selectScheduledRentalButton.visibility = View.VISIBLE
        binding.reserveVehicleButton.visibility = View.GONE
        binding.reservedHomeButton.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text = resources.getText(R.string.select_station)
        updateConfirmButton(PickerField.STATION)
        styleInfoLayout()
        resetStationViews()
    }

    private fun showStartTimeSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        resetStationViews()
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerStartNumberPickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerEndNumberPickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        binding.paymentSwitchLayout.visibility = View.GONE
        binding.selectScheduledRentalButton.visibility = View.VISIBLE
        binding.showAvailableVehiclesButton.visibility = View.GONE
        binding.reserveVehicleButton.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text =
            resources.getText(R.string.select_station_start_time)
        updateConfirmButton(PickerField.START_TIME)
        if (AppConfig.showLegacySRFlow) {
            dateTimeSelectorLayoutBinding.tvSelectTime.text =
                resources.getText(R.string.select_starting_time_text)
            dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
            binding.reservedHomeButton.visibility = View.GONE
        }
        styleInfoLayout()
    }

    private fun showEndTimeSelection() {
        TransitionManager.beginDelayedTransition(stationBottomSheet)
        resetStationViews()
        dateTimeSelectorLayoutBinding.containerTimes.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerDatetimePickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.containerStartNumberPickers.visibility = View.GONE
        dateTimeSelectorLayoutBinding.containerEndNumberPickers.visibility = View.VISIBLE
        dateTimeSelectorLayoutBinding.tvSelectTime.visibility = View.VISIBLE
        layoutStationVehiclesSelectionBinding.root.visibility = View.GONE
        binding.paymentSwitchLayout.visibility = View.GONE
        binding.selectScheduledRentalButton.visibility = View.VISIBLE
        binding.showAvailableVehiclesButton.visibility = View.GONE
        binding.reserveVehicleButton.visibility = View.GONE
        dateTimeSelectorLayoutBinding.tvSelectTime.text =
            resources.getText(R.string.select_station_end_time)
        updateConfirmButton(PickerField.END_TIME)
        if (AppConfig.showLegacySRFlow) {
            dateTimeSelectorLayoutBinding.tvSelectTime.text =
                resources.getText(R.string.set_station_end_time)
            dateTimeSelectorLayoutBinding.containerPickerStations.visibility = View.GONE
            binding.reservedHomeButton.visibility = View.GONE
        }
        styleInfoLayout()
    }

    private fun showStations(list: ArrayList<ListItem>) {
        binding.showAvailableVehiclesButton.visibility = View.GONE
        binding.reserveVehicleButton.visibility = View.VISIBLE
        binding.bottomDivider.visibility = View.VISIBLE
        if (list.isNotEmpty()) {
            binding.emptyStationListText.visibility = View.GONE
            binding.stationList.visibility = View.VISIBLE
            binding.srVehicleInfo.visibility = if (stationsViewModel.isMileageChargeHidden()) {
                View.VISIBLE
            } else View.GONE

            if (stationsViewModel.hasFreeStation(list))
                binding.stationInfo.visibility = View.VISIBLE
            else
                binding.stationInfo.visibility = View.GONE

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // A vehicle type id of "-1" switches the adapter to its calendar mode
            if (::stationVehicleTypeAdapter.isInitialized) {
                stationVehicleTypeAdapter.setSelectedStation(null)
                if (binding.stationList.layoutManager == null) {
                    binding.stationList.layoutManager = layoutManager
                }
                stationVehicleTypeAdapter.isCalendarVisible = selectedVehicleType?.vehicleTypeId == "-1"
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
                stationVehicleTypeAdapter.setSelectedStation(null)
                binding.stationList.adapter = stationVehicleTypeAdapter
            }
            updateContinueButton(list)
            stationVehicleTypeAdapter.setDateRange(
                startTime,
                endTime
            )
        } else {
            binding.srVehicleInfo.visibility = View.GONE
            binding.stationInfo.visibility = View.GONE
            binding.stationList.visibility = View.GONE
            binding.emptyStationListText.visibility = View.VISIBLE
            onStationSelectionChanged(false)
        }
        styleInfoLayout()
    }

    private fun onCloseClicked() {
        onBackToHome()
    }

    private fun onConfirmClicked() {
        if (AppConfig.showLegacySRFlow) {
            fetchAvailableVehicles()
        } else {
            fetchAvailability(false)
        }
    }

    // Dismisses the current dialog and prepares a fresh loading dialog for the next request
    private fun dismissProgress() {
        progressDialog?.dismiss()
        context?.let {
            progressDialog = DialogHelper.createLoadingDialog(it)
        }
    }

    private fun showRentalReceipt(rentalHolder: ModelHolder<ScheduledRental>) {
        rentalHolder.value?.let {
            dismissProgress()

            childFragmentManager.findFragmentByTag(InsuranceAddonBottomSheetFragment::class.java.simpleName)?.let {
                FragmentNavigator.removeFragment(childFragmentManager, it)
            }

            childFragmentManager.findFragmentByTag("RentalReasonDialogFragment")?.let {
                FragmentNavigator.removeFragment(childFragmentManager, it)
            }

            bottomSheetBehavior.isHideable = true
            BottomSheetAnimator.hide(bottomSheetBehavior)

            SRRentalReceiptFragment
                .create(
                    it,
                    stationsViewModel.isInsuranceAddonsEnabled(),
                    stationsViewModel.isBusinessProfile(),
                    stationsViewModel.getSelectedTimeZoneId(),
                    stationsViewModel.getBusinessEntity(),
                    stationsViewModel.isMileageChargeHidden()
                ).apply {
                    isCancelable = false
                    show(childFragmentManager, "SRRentalReceiptFragment")
                }
            endStation = null
            initialized = false
        }
    }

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
                    stationsViewModel.bookRental(service, end, start, vehicleType)
                }
            }
        } else {
            val selectedService = stationVehicleTypeAdapter.getSelectedStation()
            if (selectedService != null && end != null && start != null) {
                progressDialog?.show()
                stationsViewModel.checkAddOnsAndBook(selectedService, end, start, vehicleType, address)
            }
        }
    }

    private fun onMenuClicked() {
        val mainActivity = activity as BaseActivity

        AvailabilityHelper.show(mainActivity)
    }

    private fun loadDefaultPaymentCard() {
        if (stationsViewModel.isNetworkAvailable()) {
            stationsViewModel.loadPaymentCards(false, { },
                { _ ->
                    var finalCard = this.creditCards.firstOrNull { it.inUse }

                    BraintreePaymentHelper.displayCard(
                        context,
                        finalCard,
                        this.defaultPaymentCardViewBinding.defaultPaymentCardIcon,
                        this.default_payment_card_text
                    )
                }
            )
        }
    }


}
