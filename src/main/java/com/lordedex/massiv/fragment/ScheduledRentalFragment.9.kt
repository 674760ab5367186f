package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.util.MainFlowController
import app.util.AppConfig
import text.BottomSheetAnimator
import listener.OnAToBViewScheduledListener
import listener.OnCalendarViewScheduledListener
import listener.OnCalendarBlockSelectedListener
import listener.MarketChangeListener

class ScheduledRentalFragment : ErrorHandlingFragment(),
    CreditCardPickerSheet.CardListUpdateListener,
    InsuranceAddonBottomSheetFragment.SelectionListener,
    CostCenterDialog.CostCenterListener,
    LocationSearchBottomSheet.OnPlaceSelectedListener,
    SRRentalReceiptFragment.VehicleListener,
    MarketChangeListener,
    OnCalendarViewScheduledListener,
    OnAToBViewScheduledListener,
    OnCalendarBlockSelectedListener {

    private lateinit var mainFlowController: MainFlowController
    private var selectedCity: String? = null
    private var userLatLng: LatLng? = null
    private var addOnSelections: Map<AddOn, Boolean>? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var creditCards: ArrayList<CreditCard>? = null
    private val stations: MutableList<Station> = ArrayList()

    private val onStartDateEditListener = View.OnClickListener {
        showDatePicker(true)
    }

    private val onEndDateEditListener = View.OnClickListener {
        showDatePicker(false)
    }

    private val onPickerValueChangeListener = NumberPicker.OnValueChangeListener { picker, _, newVal ->
        onPickerValueChanged(picker, newVal)
    }

    override fun onBackToHome() {
        if (AppConfig.showLegacySRFlow) {
            restoreCurrentSelection()
        }
        clearEndTime()
        if (activity as? MainActivity != null) {
            mainFlowController.proceedIfOnline({
                if (isResumed && !canSubmit()) {
                    resetForm()
                    refreshSummary()
                    dismissBottomSheet()
                    resetStationViews()
                    showSelectStationScreen()
                    refreshStations()

                    if (stationsViewModel.marketType == MarketType.SCHEDULED) {
                        BottomSheetAnimator.showDelayed(bottomSheetBehavior, 500L)
                        bottomSheetBehavior.B0(false)
                    }
                }
                if (stationsViewModel.marketType != MarketType.SCHEDULED) mainFlowController.showNoMarketScreen()
            }, true, null, false)
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    enum class PickerField {
        START_TIME,
        END_TIME,
        STATION,
        CITY
    }

    companion object Factory {
        fun create(
            marketType: MarketType,
            mainFlowController: MainFlowController
        ): ScheduledRentalFragment {
            return ScheduledRentalFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("market_type", marketType)
                }
            }.also { it.mainFlowController = mainFlowController }
        }
    }
}
