/*
 * Shows the access codes for a reservation (a parking code, a driver PIN and a list of fuel cards)
 * and drives a shared reload link and an external help button from their load state. Tapping
 * reload marks each code that has a registered listener as pending, shows a loading label and asks
 * that listener to reload. Callers report back through setParkingCode, setDriverPin and
 * setFuelCards, which mark the code valid, or through the error and hide methods, which mark it
 * invalid. The help button is hidden only when the device is online and all three codes are valid.
 * It is shown again when an error follows a reload.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FuelAccessPinBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.fuelcard.FuelCard
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.massiv.adapter.FuelCardAdapter

class FacilitiesCodesView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    private var multipurposePinReloadListener: MultipurposePinReloadListener? = null
    private var driverPinReloadListener: DriverPinReloadListener? = null
    private var parkingCodeReloadListener: ParkingCodeReloadListener? = null
    /**
     * Receives View visibility constants: updateHelpButtonVisibility sends GONE and showErrorText
     * sends VISIBLE.
     */
    private var helpButtonVisibilityToggleListener: HelpButtonVisibilityToggleListener? = null
    /**
     * Set by a reload tap and cleared by the first error shown afterwards, so the help button is
     * re-shown at most once per reload.
     */
    private var helpButtonHidden = false
    /**
     * Each flag starts true, turns false while its code reloads or after an error, and turns true
     * again when its setter runs. All three must be true to hide the help button.
     */
    private var parkingCodeValid = true
    private var driverPinValid = true
    private var fuelCardsValid = true
    private val binding = FuelAccessPinBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The link is disabled until a setter or error method re-enables it, so repeated taps do
        // not start overlapping reloads. Codes without a registered listener keep their current
        // flag and label.
        binding.codeReloadText.setOnClickListener {
            // we need to keep the help hidden until all codes (driver pin / fuel cards) show up
            helpButtonHidden = true
            binding.codeReloadText.isEnabled = false
            parkingCodeReloadListener?.let {
                parkingCodeValid = false
                setBoldLabelAndValue(binding.parkingCodeText,
                        context.getString(R.string.vehicle_details_parking_access_code_info),
                        context.getString(R.string.loading_message))
                it.reloadParkingCode()
            }
            multipurposePinReloadListener?.let {
                // Fuel cards get no loading label here. Only the flag changes until setFuelCards
                // or hideFuelCardList is called.
                fuelCardsValid = false
                it.reloadMultipurposePin()
            }
            driverPinReloadListener?.let {
                driverPinValid = false
                setBoldLabelAndValue(binding.driverPinText,
                        context.getString(R.string.vehicle_details_driver_pin_info),
                        context.getString(R.string.loading_message))
                it.reload()
            }
        }
    }

    fun setHelpButtonVisibilityToggleListener(listener: HelpButtonVisibilityToggleListener) {
        helpButtonVisibilityToggleListener = listener
    }

    /**
     * Only ever hides the help button. When offline, or when any code is invalid, it leaves the
     * button as it is.
     */
    private fun updateHelpButtonVisibility() {
        if (context != null) {
            if (NetworkAdapter.isOnline()) {
                if (fuelCardsValid &&
                        parkingCodeValid &&
                        driverPinValid) {
                    helpButtonVisibilityToggleListener?.setHelpButtonVisible(View.GONE)
                }
            }
        }
    }

    fun setMultipurposePinReloadListener(multipurposePinReloadListener: MultipurposePinReloadListener) {
        this.multipurposePinReloadListener = multipurposePinReloadListener
    }

    fun setDriverPinReloadListener(driverPinReloadListener: DriverPinReloadListener) {
        this.driverPinReloadListener = driverPinReloadListener
    }

    fun setParkingCodeReloadListener(parkingCodeReloadListener: ParkingCodeReloadListener) {
        this.parkingCodeReloadListener = parkingCodeReloadListener
    }

    /**
     * The bold span starts at description.length, so it covers the three spaces and the value but
     * not the description. For example, "PIN" with "1234" gives "PIN   1234" with indices 3 to 10
     * bold.
     */
    private fun setBoldLabelAndValue(label: TextView, description: String, value: String) {
        val firstWord = description + "   "
        val completeString = firstWord + value
        val spannable = SpannableString(completeString)
        spannable.setSpan(StyleSpan(Typeface.BOLD), description.length, completeString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        label.setText(spannable, TextView.BufferType.SPANNABLE)
        label.visibility = View.VISIBLE
    }

    /**
     * Colours the value the way setBoldLabelAndValue bolds it. It also re-enables and shows the
     * reload link so the user can retry.
     */
    private fun showErrorText(label: TextView, description: String, value: String) {
        if (helpButtonHidden) {
            helpButtonVisibilityToggleListener?.setHelpButtonVisible(View.VISIBLE)
            helpButtonHidden = false
        }
        binding.codeReloadText.isEnabled = true
        binding.codeReloadText.visibility = View.VISIBLE

        val className = context.getColor(R.color.reservation_codes_error_text)
        val firstWord = description + "   "
        val completeString = firstWord + value
        val spannable = SpannableString(completeString)
        spannable.setSpan(ForegroundColorSpan(className), description.length, completeString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        label.setText(spannable, TextView.BufferType.SPANNABLE)
        label.visibility = View.VISIBLE
    }

    /**
     * Keeps the divider, header, description and reload link at one shared visibility.
     */
    private fun setVisibilityHeader(visibility: Int) {
        binding.dividerView.visibility = visibility
        binding.codeHeaderText.visibility = visibility
        binding.codeReloadText.visibility = visibility
        binding.codeHeaderDescText.visibility = visibility
    }

    fun showDriverPinError() {
        driverPinValid = false
        showErrorText(binding.driverPinText,
                context.getString(R.string.vehicle_details_driver_pin_info),
                context.getString(R.string.vehicle_details_code_error))
    }

    /**
     * Marks fuel cards invalid without showing an error label or re-enabling the reload link.
     */
    fun hideFuelCardList() {
        fuelCardsValid = false
        binding.fuelCardsList.visibility = View.GONE
    }

    fun showParkingCodeError() {
        parkingCodeValid = false
        showErrorText(binding.parkingCodeText,
                context.getString(R.string.vehicle_details_parking_access_code_info),
                context.getString(R.string.vehicle_details_code_error))
    }

    /**
     * Hides the loading text first. A null or empty list hides the list and keeps the header only
     * while the driver PIN or parking code label is still visible. Any cards rebuild the adapter
     * and set up a non-scrolling, fixed-size list.
     */
    fun setFuelCards(fuelCards: List<FuelCard>?) {
        binding.loadingText.visibility = View.GONE
        fuelCardsValid = true
        updateHelpButtonVisibility()
        binding.codeReloadText.isEnabled = true
        if (fuelCards == null || fuelCards.isEmpty()) {
            binding.fuelCardsList.visibility = View.GONE
            setVisibilityHeader(if (binding.driverPinText.visibility == View.GONE &&
                    binding.parkingCodeText.visibility == View.GONE) View.GONE else View.VISIBLE)
        } else {
            setVisibilityHeader(View.VISIBLE)
            binding.fuelCardsList.visibility = View.VISIBLE
            val adapter = FuelCardAdapter(fuelCards)
            val layoutManager = LinearLayoutManager(context)
            binding.fuelCardsList.adapter = adapter
            binding.fuelCardsList.layoutManager = layoutManager
            binding.fuelCardsList.isNestedScrollingEnabled = false
            binding.fuelCardsList.setHasFixedSize(true)
        }
    }

    /**
     * A null or blank code hides its label. Unlike the other setters, this one leaves the header
     * alone and always shows the reload link.
     */
    fun setParkingCode(parkingCode: String?) {
        parkingCodeValid = true
        updateHelpButtonVisibility()
        binding.codeReloadText.isEnabled = true
        if (parkingCode == null || parkingCode.isBlank()) {
            binding.parkingCodeText.visibility = View.GONE
        } else {
            setBoldLabelAndValue(binding.parkingCodeText,
                    context.getString(R.string.vehicle_details_parking_access_code_info),
                    parkingCode)
        }
        binding.codeReloadText.visibility = View.VISIBLE
    }

    /**
     * A null customer or blank PIN hides the PIN label. The header then stays only while the fuel
     * card list or the parking code is visible.
     */
    fun setDriverPin(customer: Customer?) {
        driverPinValid = true
        updateHelpButtonVisibility()
        binding.codeReloadText.isEnabled = true
        var pin = customer?.driverPin
        if (pin == null || pin.isBlank()) {
            binding.driverPinText.visibility = View.GONE
            val visibility = if (binding.fuelCardsList.visibility == View.GONE &&
                    binding.parkingCodeText.visibility == View.GONE) View.GONE else View.VISIBLE
            setVisibilityHeader(visibility)
        } else {
            setVisibilityHeader(View.VISIBLE)
            pin = customer?.driverPin
            pin?.let {
                setBoldLabelAndValue(binding.driverPinText,
                        context.getString(R.string.vehicle_details_driver_pin_info),
                        it)
            }
        }
    }


    /**
     * The callbacks below return nothing, so reload results reach this view only through its
     * public setters and error methods.
     */
    interface MultipurposePinReloadListener {
        fun reloadMultipurposePin()
    }

    interface HelpButtonVisibilityToggleListener {
        fun setHelpButtonVisible(visible: Int)
    }

    interface DriverPinReloadListener {
        fun reload()
    }

    interface ParkingCodeReloadListener {
        fun reloadParkingCode()
    }
}
