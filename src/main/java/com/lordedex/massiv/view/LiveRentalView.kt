package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.LiveRentalBinding2
import app.ui.binding.LiveRentalVehicleBinding
import com.squareup.picasso.Picasso as ImageLoader
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.massiv.fragment.LiveRentalPresenter
import com.lordedex.massiv.util.DateFormatUtils
import org.joda.time.DateTime
import org.joda.time.Period
import java.util.Date

/**
 * The live rental sheet: the rented vehicle with the time driven (or the time to return it by), the rental's
 * details and its actions (gate code, lock or unlock, damage, end the trip).
 */
class LiveRentalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr) {

    private lateinit var binding: LiveRentalBinding2
    private lateinit var vehicleBinding: LiveRentalVehicleBinding

    override fun initLayout() {
        binding = LiveRentalBinding2.inflate(LayoutInflater.from(context), this, true)
        vehicleBinding = LiveRentalVehicleBinding.bind(binding.root)
    }

    fun getQrCodeLayout(): LinearLayout = binding.lLiveRentalQrCode

    fun getDamageLayout(): LinearLayout = binding.lLiveRentalDamage

    fun getLockUnlockLayout(): LinearLayout = binding.lLiveRentalLockUnlock

    fun getEndDriveLayout(): LinearLayout = binding.lLiveRentalEndDrive

    /** Shows the rented [vehicle]; its actions go to [presenter] through the fragment's click listeners. */
    fun bind(vehicle: Vehicle?, presenter: LiveRentalPresenter?) {
        if (vehicle == null) return
        // an on-demand trip has no station rental's sheet over the map, as ReservationView hides it
        binding.rentalBottomSheet.hideOverlay()
        vehicleBinding.vehicleLiveRentalInfo.setContent(vehicle)
        ImageLoader.with(context).load(vehicle.vehiclePicAbsoluteUrl).placeholder(R.drawable.car_silhouette)
            .fit().centerCrop().into(vehicleBinding.imgRentalVehicleImage)
    }

    /** Offline, the trip cannot be extended and the help button shows. */
    fun setOnlineState(online: Boolean) {
        binding.rentalBottomSheet.binding.returnDetails.setHelpButtonVisibility(if (online) GONE else VISIBLE)
        binding.rentalBottomSheet.binding.returnDetails.setExtendButtonEnabled(online)
    }

    fun startCounter(counterDescription: String, counterTimer: Period, startDateTime: DateTime) {
        val hours = counterTimer.toStandardHours().hours
        vehicleBinding.tvRentalVehicleTitle.text = counterDescription
        vehicleBinding.tvRentalVehicleDescription.text = if (hours > 0) {
            context.getString(
                R.string.carsharing_reservation_extended_time_format,
                String.format("%02d", hours), String.format("%02d", counterTimer.minutes), String.format("%02d", counterTimer.seconds)
            )
        } else {
            context.getString(
                R.string.carsharing_reservation_time_format,
                String.format("%02d", counterTimer.minutes), String.format("%02d", counterTimer.seconds)
            )
        }
    }

    fun setReturnBy(rental: ScheduledRental) {
        vehicleBinding.tvRentalVehicleTitle.text = context.getString(R.string.multi_day_return_by_datetime)
        vehicleBinding.tvRentalVehicleDescription.text = DateFormatUtils.formatMediumDateShortTime(context, rental.endsOnDate)
    }

    /** Shows the overdue notice when [rental] is past its return time; false when it is not overdue. */
    fun processReturn(rental: ScheduledRental): Boolean {
        val now = Date()
        val overdue = now.after(rental.endsOnDate)
        val overdueView = binding.rentalBottomSheet.binding.rentalOverdueView
        overdueView.visibility = if (overdue) View.VISIBLE else View.GONE
        if (overdue) overdueView.updateOverdueDescription(now, rental.endsOnDate)
        return overdue
    }
}
