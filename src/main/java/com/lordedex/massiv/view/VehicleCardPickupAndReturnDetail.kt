/*
 * A rental card that shows where and when to pick up or return a scheduled rental, with help,
 * directions, station info and extend actions. bindStation fills the station fields and then calls
 * setEndDateDetails. That method reads the current rental from the Lordedex singleton and may
 * update the pickup text later through an asynchronous service lookup. Click handlers act only
 * when the hosting context is the expected activity type. The overdue flag must be set before
 * setHelpButtonVisibility, because that method reads the flag.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.util.DateFormatUtils
import app.ui.binding.PickupReturnDetailBinding
import ui.formatDate
import app.util.AppConfig
import app.util.UrlUtils

class VehicleCardPickupAndReturnDetail @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr) {

    private lateinit var binding: PickupReturnDetailBinding
    /**
     * Assigned in setEndDateDetails before the extend listener is attached, so the listener can
     * read it.
     */
    private lateinit var scheduledRental: ScheduledRental
    private var overDueViewVisible = false

    override fun initLayout() {
        binding = PickupReturnDetailBinding.inflate(LayoutInflater.from(context), this, true)
        binding.helpLayout.setOnClickListener(this@VehicleCardPickupAndReturnDetail::onHelpClicked)
        // Picks the direction button icon from the app flavour. setEndDateDetails later replaces
        // this icon based on rentalExtensionEnabled.
        if (AppConfig.enableSRDirectionButton()) {
            binding.imageDirection.visibility = View.VISIBLE
            if (AppConfig.isG2App) {
                binding.imageDirection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_extend_directions, 0, 0)
            } else {
                binding.imageDirection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_directions, 0, 0)
            }
        } else {
            binding.imageDirection.visibility = View.GONE
        }
    }

    /**
     * If context is null, nothing is bound. The "when" field receives the station's formatted
     * address.
     */
    fun bindStation(context: Context?, station: Station, scheduledRental: ScheduledRental) {
        context?.let {
            binding.whereValue.text = station.name
            binding.whenValue.text = station.location.formattedAddress
            this.scheduledRental = scheduledRental
            setEndDateDetails(scheduledRental)
            // Both info views are shown only when the station has a description URL.
            if (station.descriptionURL == null) {
                binding.infoValue.visibility = View.GONE
                binding.info.visibility = View.GONE
            } else {
                binding.infoValue.visibility = View.VISIBLE
                binding.info.visibility = View.VISIBLE
                binding.infoValue.setOnClickListener { v -> onDirectionsUrlClicked(station, context, v) }
            }
            if (AppConfig.enableSRDirectionButton()) {
                binding.imageDirection.setOnClickListener { v -> onLocationClicked(context, station, v) }
            }
        }
    }

    // Shows the pickup or return details of the current rental
    fun setEndDateDetails(scheduledRental: ScheduledRental) {
        this.scheduledRental = scheduledRental
        val ctx = context
        if (ctx != null) {
            // When there is no current rental, none of the text, button or icon changes below are
            // applied.
            val rental: Rental? = Lordedex.getInstance().rental

            if (rental != null) {
                // A reserved rental gets fixed strings. Otherwise the pickup text waits on the
                // service lookup, while the return header is set at once.
                if (rental.isReserved) {
                    binding.pickupDetailsText.text = ctx.getString(R.string.vehicle_details_pickup_details_available_now)
                    binding.returnDetailsText.text = ctx.getString(R.string.vehicle_details_pickup_details_header)
                } else {
                    // If serviceId is null or the lookup fails, the pickup text keeps whatever it
                    // showed before.
                    rental.serviceId?.let { serviceId ->
                        Lordedex.getInstance().getCarsharingService(serviceId.toLong(), {
                            // errors are ignored
                        }) { service ->
                            service?.let {
                                // Formats the scheduled end date with the loaded service and a
                                // medium-date, short-time pattern.
                                binding.pickupDetailsText.text = scheduledRental.endsOnDate.formatDate(
                                    service,
                                    DateFormatUtils.getDayMediumDateShortTimePattern(context)
                                )
                            }
                        }
                    }
                    binding.returnDetailsText.text = ctx.getString(R.string.vehicle_details_return_details_header)
                }
                // The !! throws if the singleton has no settings loaded. This choice overrides the
                // icon chosen in initLayout.
                if (Lordedex.getInstance().settings!!.rentalExtensionEnabled) {
                    binding.extendButton.visibility = View.VISIBLE
                    binding.imageDirection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_extend_directions, 0, 0)
                    binding.extendButton.setOnClickListener(extendClickListener)
                } else {
                    binding.extendButton.visibility = View.GONE
                    binding.imageDirection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_directions, 0, 0)
                }
            }
        }
    }

    private val extendClickListener = OnClickListener {
        // Does nothing unless the host context is a MainActivity.
        if (context is MainActivity) {
            (context as MainActivity).openExtendRental(scheduledRental)
        }
    }

    private fun onHelpClicked(view: View) {
        showHelp()
    }

    private fun showHelp() {
        // Requests the support number only when hosted in a BaseActivity.
        if (context is BaseActivity) {
            (context as BaseActivity).requestSupportNumber()
        }
    }

    /**
     * Opens the description URL of the station
     */
    private fun onDirectionsUrlClicked(station: Station, context: Context, view: View) {
        // Assumes the context is a MainActivity, since the cast throws for any other type. It
        // opens the localized description URL.
        station.descriptionURL?.let {
            (context as MainActivity).openWebPage(UrlUtils.buildLocalizedUrl(it), false)
        }
    }

    /**
     * Function that handles get walking directions button in pickup return screen
     */
    private fun onLocationClicked(context: Context, station: Station, view: View) {
        // Opens walking directions to the station's coordinates, and only from a BaseActivity.
        if (context is BaseActivity) {
            context.openWalkingDirections(
                LatLng(
                    station.location.latitude,
                    station.location.longitude
                )
            )
        }
    }

    fun setExtendButtonEnabled(isEnabled: Boolean) {
        val buttonEnabledAlpha = TypedValue()
        // Both alphas are float dimension resources read through TypedValue. Disabling also
        // disables the pickup text.
        resources.getValue(R.dimen.enabled_button_alpha, buttonEnabledAlpha, true)
        val buttonDisabledAlpha = TypedValue()
        resources.getValue(R.dimen.disabled_extend_button_alpha, buttonDisabledAlpha, true)
        binding.pickupDetailsText.isEnabled = isEnabled

        binding.extendButton.apply {
            this.isEnabled = isEnabled
            alpha = if (isEnabled) {
                buttonEnabledAlpha.float
            } else {
                buttonDisabledAlpha.float
            }
        }
    }

    fun setHelpButtonVisibility(visibility: Int) {
        // While the overdue flag is set, help stays GONE whatever visibility is requested.
        binding.helpLayout.visibility =
            if (overDueViewVisible) View.GONE else visibility
    }

    /**
     * Only records the flag. The help layout is not touched until setHelpButtonVisibility runs
     * again.
     */
    fun setOverDueViewVisible(isOverdueView: Boolean) {
        overDueViewVisible = isOverdueView
    }

    fun isOverDue(): Boolean {
        return overDueViewVisible
    }
}
