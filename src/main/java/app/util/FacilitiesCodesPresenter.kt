/*
 * Shows a rental's parking code, fuel cards and driver PIN inside a FacilitiesCodesView, fetching
 * each from the Lordedex or Carsharing singletons. loadEnabledSections is the entry point: each
 * requested section also has to be enabled in app config or account settings before it is loaded
 * and this presenter is registered as its reload listener. Each load's failure callback shows an
 * error or hides the list, and its success callback fills the view; both make the view visible.
 * The parking and fuel-card loads also post a scroll of the parent NestedScrollView to its bottom,
 * and help-button visibility changes are forwarded to the vehicle card.
 */
package app.util

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.view.FacilitiesCodesView
import com.lordedex.massiv.view.VehicleCardPickupAndReturnDetail
import com.gigcarshare.R

class FacilitiesCodesPresenter(
    private val facilitiesCodesView: FacilitiesCodesView,
    private val vehicleCardPickupAndReturnDetail: VehicleCardPickupAndReturnDetail,
    private val parentNestedScrollView: NestedScrollView,
) : FacilitiesCodesView.ParkingCodeReloadListener,
    FacilitiesCodesView.HelpButtonVisibilityToggleListener,
    FacilitiesCodesView.MultipurposePinReloadListener,
    FacilitiesCodesView.DriverPinReloadListener {

    /**
     * Loads only when the app-wide AppConfig flag is on. The caller's flag alone is not enough, so
     * both must be true.
     */
    private fun setupParkingCode() {
        if (AppConfig.shouldShowParkingCode) {
            loadParkingCode()
            facilitiesCodesView.setParkingCodeReloadListener(this)
            facilitiesCodesView.setHelpButtonVisibilityToggleListener(this)
        }
    }

    private fun setupFuelCards() {
        // The `!!` means settings must already be loaded when a section is requested, or this
        // throws.
        if (Lordedex.getInstance().settings!!.fuelCardsEnabled) {
            loadFuelCards()
            facilitiesCodesView.setMultipurposePinReloadListener(this)
            facilitiesCodesView.setHelpButtonVisibilityToggleListener(this)
        }
    }

    private fun setupDriverPin() {
        if (Lordedex.getInstance().settings!!.driverPinEnabled) {
            loadDriverPin()
            facilitiesCodesView.setDriverPinReloadListener(this)
            facilitiesCodesView.setHelpButtonVisibilityToggleListener(this)
        }
    }

    /**
     * Each flag is also gated by its own config check. For example, fuelCards = true with
     * settings.fuelCardsEnabled = false loads nothing and registers no fuel-card listener. Several
     * sections can be set up in one call, and each registers this presenter again as the
     * help-button listener.
     */
    fun loadEnabledSections(parkingCode : Boolean, fuelCards: Boolean, driverPin: Boolean) {
        if(parkingCode) {
            setupParkingCode()
        }
        if(fuelCards) {
            setupFuelCards()
        }
        if(driverPin) {
            setupDriverPin()
        }
        return
    }

    /**
     * This is the driver-PIN reload callback. It refetches only the driver PIN, not the other
     * sections.
     */
    override fun reload() {
        loadDriverPin()
    }

    private fun loadDriverPin() {
        // The first lambda handles failure and the second receives the customer. Either one makes
        // the view visible, so it appears once a response of either kind arrives.
        Lordedex.getInstance().getCustomer(
            {
                facilitiesCodesView.visibility = View.VISIBLE
                facilitiesCodesView.showDriverPinError()
            },
            {
                facilitiesCodesView.visibility = View.VISIBLE
                facilitiesCodesView.setDriverPin(it)
            }
        )
    }

    override fun setHelpButtonVisible(visibility: Int) {
        vehicleCardPickupAndReturnDetail.setHelpButtonVisibility(visibility)
    }

    override fun reloadMultipurposePin() {
        loadFuelCards()
    }

    private fun loadFuelCards() {
        // The loading text is shown and the list hidden before the request, so stale cards are not
        // visible while it runs.
        facilitiesCodesView.findViewById<TextView>(R.id.text_view_loading).visibility = View.VISIBLE
        facilitiesCodesView.findViewById<RecyclerView>(R.id.recycle_view_fuel_cards).visibility = View.GONE
        // Posting defers the scroll until after the visibility changes above have been applied, so
        // it reaches the new bottom.
        parentNestedScrollView.post { scrollParentForPin() }
        // With no current rental or vehicle, no request is made and the loading text stays shown.
        val vehicle = Lordedex.getInstance().rental?.vehicle
        vehicle?.let {
            Carsharing.getInstance().getFuelCards(
                it.id,
                {
                    // On failure the loading text is hidden here and the card list is hidden by
                    // the view. The success path leaves both to setFuelCards.
                    facilitiesCodesView.findViewById<TextView>(R.id.text_view_loading).visibility = View.GONE
                    facilitiesCodesView.visibility = View.VISIBLE
                    facilitiesCodesView.hideFuelCardList()
                },
                {
                    facilitiesCodesView.visibility = View.VISIBLE
                    facilitiesCodesView.setFuelCards(it)
                }
            )
        }
    }

    override fun reloadParkingCode() {
        loadParkingCode()
    }

// Scroll the parent to the bottom
    private fun scrollParentForPin() {
        parentNestedScrollView.fullScroll(View.FOCUS_DOWN)
    }

    private fun loadParkingCode() {
        parentNestedScrollView.post { scrollParentForParking() }
        // The code is fetched for the scheduled rental's start station. Without a scheduled rental
        // the scroll still runs, but nothing is requested.
        val scheduledRental = Lordedex.getInstance().rental?.scheduledRental
        scheduledRental?.let {
            Carsharing.getInstance().getStationAccessCode(
                it.startStationId,
                {
                    facilitiesCodesView.visibility = View.VISIBLE
                    facilitiesCodesView.showParkingCodeError()
                },
                {
                    facilitiesCodesView.visibility = View.VISIBLE
                    facilitiesCodesView.setParkingCode(it)
                }
            )
        }
    }

    // Scroll the parent to the bottom
    private fun scrollParentForParking() {
        parentNestedScrollView.fullScroll(View.FOCUS_DOWN)
    }

    companion object {
        /**
         * This builds the presenter with exactly the constructor's arguments. Sections still need
         * loadEnabledSections before anything is shown.
         */
        fun create(
            facilitiesCodesView: FacilitiesCodesView,
            vehicleCardPickupAndReturnDetail: VehicleCardPickupAndReturnDetail,
            parentNestedScrollView: NestedScrollView,
        ): FacilitiesCodesPresenter {
            return FacilitiesCodesPresenter(
                facilitiesCodesView,
                vehicleCardPickupAndReturnDetail,
                parentNestedScrollView
            )
        }
    }
}
