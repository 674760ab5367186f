/*
 * Drives a reservation card for one vehicle: setVehicleData stores the vehicle, callback and
 * RentalStatusViewModel, then either shows the plain card content or, for a scheduled rental,
 * hands the vehicle to a RentalBottomSheet and sets the sheet's peek height once its header is
 * laid out. Callers then push updates for the countdown timer, vehicle details, return station,
 * cancel icon and BLE indicator. Most of these read the view model, so setVehicleData must run
 * first. isScheduledRental decides whether an update goes to the card or to the bottom sheet, and
 * slide movements of the sheet are reported to the DialogCallback as a pixel offset.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ReservationViewBinding
import app.ui.binding.VehicleCardBinding
import app.util.UnitTypeResolver
import app.util.VehicleRangeFormatter
import app.viewmodel.RentalStatusViewModel
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.massiv.fragment.DialogCallback
import com.lordedex.massiv.util.DateFormatUtils
import org.joda.time.DateTime
import org.joda.time.Period
import com.squareup.picasso.Picasso as ImageLoader
import java.util.Date

/**
 * The layout is inflated in initLayout, and the four layout accessors below read from that
 * binding, so they only work after inflation.
 */
class ReservationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr) {

    private lateinit var binding: ReservationViewBinding
    private lateinit var vehicleCardBinding: VehicleCardBinding
    private lateinit var rentalBottomSheet: RentalBottomSheet
    /**
     * Because this is lateinit, any method that touches it before setVehicleData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rentalViewModel: RentalStatusViewModel
    private var reservationCallback: DialogCallback? = null
    var vehicle: Vehicle? = null

    val qrCodeLayout: LinearLayout get() = binding.qrCodeLayout
    val damageLayout: LinearLayout get() = binding.damageLayout
    val unlockLayout: LinearLayout get() = binding.unlockLayout
    val cancelLayout: LinearLayout get() = binding.cancelLayout

    override fun initLayout() {
        binding = ReservationViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Binds the card views found inside the same inflated root, so both bindings point into
        // one view tree.
        vehicleCardBinding = VehicleCardBinding.bind(binding.root)
        rentalBottomSheet = binding.rentalBottomSheet
    }

    /**
     * Disables the four action layouts and fades them to an alpha read from a dimension resource;
     * nothing in this class enables them again.
     */
    private fun dimDisabledViews() {
        val managedClickables = listOf(qrCodeLayout, damageLayout, unlockLayout, cancelLayout)
        val disabledAlpha = TypedValue()
        // With resolveRefs set to true, resource references are followed so the TypedValue holds
        // the final float.
        resources.getValue(R.dimen.disabled_view_alpha, disabledAlpha, true)

        managedClickables.forEach {
            it.isEnabled = false
            it.alpha = disabledAlpha.float
        }
    }

    /**
     * Scheduled rentals show BLE state on the bottom sheet, while other rentals show it on the
     * card's animation view.
     */
    private fun updateConnectionState(isConnected: Boolean) {
        if (rentalViewModel.isScheduledRental()) {
            rentalBottomSheet.setBleIndicatorVisible(rentalViewModel.isGeotabOrMensaVehicle())
            rentalBottomSheet.updateBleState(isConnected)
        } else {
            setupBleIndicator(isConnected)
        }
    }

    private fun refreshRental() {
        rentalViewModel.loadVehicleTypes()
    }

    private fun setupBleIndicator(isConnected: Boolean) = with(vehicleCardBinding.bleAnimationView) {
        visibility = if (rentalViewModel.isGeotabOrMensaVehicle()) VISIBLE else GONE
        if (isConnected) {
            setImage(R.drawable.ico_ble_connected)
            playAnimation()
        } else {
            setImage(R.drawable.ico_ble_no_connection)
            stopAnimation()
        }
    }

    /**
     * When offline, the scheduled-rental return section shows its help button and disables
     * extending; the cancel icon switches to its offline drawable in every mode.
     */
    fun updateCancelButton(isNetworkConnected: Boolean) {
        if (rentalViewModel.isScheduledRental()) {
            rentalBottomSheet.binding.returnDetails.setHelpButtonVisibility(
                if (isNetworkConnected) GONE else VISIBLE
            )
            rentalBottomSheet.binding.returnDetails.setExtendButtonEnabled(isNetworkConnected)
        }
        binding.cancelIcon.setImageResource(
            if (isNetworkConnected) R.drawable.ico_cancel
            else R.drawable.ico_cancel_offline
        )
    }

    fun setVehicleData(
        vehicle: Vehicle,
        callback: DialogCallback?,
        rentalViewModel: RentalStatusViewModel
    ) {
        // All three fields are assigned before setupActiveRental, which reads each of them.
        reservationCallback = callback
        this.vehicle = vehicle
        this.rentalViewModel = rentalViewModel
        val isScheduledRental = rentalViewModel.isScheduledRental()

        // Scheduled rentals hide the card content and use the bottom sheet; otherwise the sheet
        // overlay is hidden and the vehicle is shown on the card.
        if (isScheduledRental) {
            setupActiveRental()
        } else {
            rentalBottomSheet.hideOverlay()
            vehicleCardBinding.contentContainer.visibility = VISIBLE
            vehicleCardBinding.vehicleContent.setContent(vehicle)
        }

        // The silhouette placeholder shows while the image loads, and fit() waits until the target
        // view has been measured.
        ImageLoader.with(context)
            .load(vehicle.vehiclePicAbsoluteUrl)
            .placeholder(ContextCompat.getDrawable(context, R.drawable.car_silhouette))
            .fit()
            .centerCrop()
            .into(vehicleCardBinding.vehicleImage)

        // Runs in both modes so the BLE indicator matches the connection state at bind time.
        updateConnectionState(rentalViewModel.isBleConnected())
    }

    private fun setupActiveRental() {
        // A resource id of 0 removes the root background.
        binding.rootLayout.setBackgroundResource(0)
        binding.controlLayout.setBackgroundColor(context.getColor(R.color.vehicle_card_control_background))
        vehicleCardBinding.contentContainer.visibility = GONE

        rentalBottomSheet.bindVehicle(
            reservationCallback,
            vehicle,
            rentalViewModel,
            areSectionsDisabled = false
        ) {
            // Falls back to id 0 when no vehicle is set.
            rentalViewModel.loadVehicleDocuments(vehicle?.id ?: 0L)
        }
        updateStartStation()
        refreshRental()

        val headerContainer = rentalBottomSheet.vehicleCardBinding.cardHeaderParent
        // measuredHeight is 0 until layout, so the peek height is set on the first global layout,
        // and the listener removes itself so this happens only once.
        headerContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                headerContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val headerHeight = headerContainer.measuredHeight
                setBottomSheetPeek(headerHeight.toFloat())
            }
        })
    }

    private fun updateStartStation() {
        // Nothing is loaded when there is no rental or when it has no scheduled rental.
        rentalViewModel.getRental()?.scheduledRental?.let {
            rentalViewModel.loadStation(it.startStationId)
        }
    }

    fun showReservationStarted() {
        vehicleCardBinding.statusText.text = context.getString(R.string.reservation_started_text)
    }

    fun setVehicleDetails(vehicleType: VehicleType, vehicle: Vehicle) {
        with(rentalBottomSheet.vehicleCardBinding) {
            vehicleName.text = vehicleType.vehicleDisplayName
            // The range text is left unchanged when motorType is null, and it is cleared when the
            // formatter returns null.
            if (vehicleType.motorType != null) {
                vehicleType.motorType?.let { motorType ->
                    val rangeLabel = VehicleRangeFormatter.formatRemainingRange(
                        context,
                        vehicle,
                        motorType,
                        UnitTypeResolver.resolveUnitType()
                    )
                    if (rangeLabel != null) {
                        vehicleRange.text = context.getString(R.string.vehicle_details_range, rangeLabel)
                    } else {
                        vehicleRange.text = ""
                    }
                }
            }
        }
    }

    fun refresh() {
        rentalBottomSheet.setBleIndicatorVisible(rentalViewModel.isGeotabOrMensaVehicle())
        updateConnectionState(rentalViewModel.isBleConnected())
    }

    /**
     * Above one hour the format is hours:minutes:seconds, so 1 h 30 min 5 s gives 01, 30, 05. Up
     * to one hour it is minutes:seconds, so 45 min 9 s gives 45, 09. Zero or negative time swaps
     * in the expired title, dims the actions and clears the details. toStandardDuration throws if
     * the period holds years or months.
     */
    fun updateTimer(timerTitle: String, period: Period, startDateTime: DateTime) {
        var finalLabel = timerTitle
        val time: String? = if (period.toStandardDuration()
                .isLongerThan(Period.ZERO.toStandardDuration())
        ) {
            if (period.toStandardDuration()
                    .isLongerThan(Period.hours(1).toStandardDuration())
            ) {
                context.getString(
                    R.string.carsharing_reservation_extended_time_format,
                    String.format("%02d", period.toStandardHours().hours),
                    String.format("%02d", period.minutes),
                    String.format("%02d", period.seconds)
                )
            } else {
                context.getString(
                    R.string.carsharing_reservation_time_format,
                    String.format("%02d", period.minutes),
                    String.format("%02d", period.seconds)
                )
            }
        } else {
            finalLabel = context.getString(R.string.reservation_expired_text)
            dimDisabledViews()
            null
        }
        vehicleCardBinding.titleText.text = finalLabel
        vehicleCardBinding.detailsText.text = time
    }

    /**
     * Sets the peek height, expands the sheet immediately, and registers a callback that reports
     * sheet movement through reservationCallback.
     */
    fun setBottomSheetPeek(peekHeightPx: Float) {
        val sheetBehavior = BottomSheetBehavior.from(rentalBottomSheet.binding.bottomSheetDescView)
        sheetBehavior.setPeekHeight(peekHeightPx.toInt())
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // Not needed
            }

            override fun onSlide(view: View, slideOffset: Float) {
                // Skips non-finite offsets so that no NaN or infinity reaches the callback.
                if (slideOffset.isNaN() || slideOffset.isInfinite()) return
                // Visible height of the sheet and the controls at the current slide position
                val offset = rentalBottomSheet.binding.contentScroll.height * slideOffset +
                    rentalBottomSheet.vehicleCardBinding.cardHeaderParent.measuredHeight +
                    binding.controlLayout.measuredHeight -
                    rentalBottomSheet.vehicleCardBinding.gpsIcon.measuredHeight

                // For example, a scroll height of 600 at slideOffset 0.5 gives 300; adding the 120
                // header and 80 controls and subtracting the 40 GPS icon reports 460. Without a
                // callback, nothing is reported.
                reservationCallback?.onProgressChanged(offset)
            }
        })
    }

    /**
     * Shows the return deadline in the details line, under a fixed title.
     */
    fun setMultiDayReturnDetails(endTime: Date?) {
        val timeStr: String = DateFormatUtils.formatMediumDateShortTime(context, endTime)
        vehicleCardBinding.detailsText.text = timeStr
        vehicleCardBinding.titleText.text =
            context.getString(R.string.multi_day_return_by_datetime)
    }

    /**
     * The station is bound only when the current rental has a scheduled rental.
     */
    fun setReturnDetails(station: Station) {
        rentalViewModel.getRental()?.scheduledRental?.let {
            rentalBottomSheet.bindStationDetails(station, it)
        }
    }

    /**
     * A station-based rental shows only the status line; otherwise the title and details lines
     * replace it.
     */
    fun setStationBased(stationBased: Boolean) {
        if (stationBased) {
            vehicleCardBinding.detailsText.visibility = GONE
            vehicleCardBinding.titleText.visibility = GONE
            vehicleCardBinding.statusText.visibility = VISIBLE
        } else {
            vehicleCardBinding.statusText.visibility = GONE
            vehicleCardBinding.titleText.visibility = VISIBLE
            vehicleCardBinding.detailsText.visibility = VISIBLE
        }
    }
}
