/*
 * Extends the live rental screen for one vehicle, passed through the fragment arguments, and adds
 * a QR code area next to the rental counter. When the counter starts, the view model decides
 * whether the QR layout is shown, and a tap on it goes to the rating listener's gate-code handler.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordedex.api.impl.responses.Vehicle
import org.joda.time.DateTime
import org.joda.time.Period
import app.viewmodel.RentalStatusViewModel
import app.viewmodel2.AvailableVehiclesViewModelFactory

class VehicleRentalFragment: LiveRentalFragment() {
    private lateinit var rentalViewModel: RentalStatusViewModel
    
    companion object factory {
        /**
         * Key under which the vehicle parcel is stored in the arguments bundle.
         */
        private val vehicleKey = "VEHICLE_KEY"

        fun newInstance(vehicle: Vehicle, accessApiRequired: Boolean): VehicleRentalFragment {
            return VehicleRentalFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(vehicleKey, vehicle)
                }
                accessApiRequiredSwitch(accessApiRequired)
            }
        }
    }

    override fun startCounter(
        counterDescription: String,
        counterTimer: Period,
        startDateTime: DateTime
    ) {
        // The parent view's counter starts first; the view model is then fetched, scoped to this
        // fragment, so repeated calls return the same instance.
        viewBinding().liveRentalView.startCounter(counterDescription, counterTimer, startDateTime)
        val viewModelFactory = AvailableVehiclesViewModelFactory()
        rentalViewModel =
            ViewModelProvider(this, viewModelFactory)
                .get(RentalStatusViewModel::class.java)

        // When the access API is required, the QR layout is shown and made clickable; otherwise it
        // is hidden.
        if (rentalViewModel.isAccessApiRequired()) {
            viewBinding().liveRentalView.getQrCodeLayout().visibility = View.VISIBLE
            viewBinding().liveRentalView.getQrCodeLayout().setOnClickListener { v ->
                onQrCodeClick(
                    v
                )
            }
        } else {
            viewBinding().liveRentalView.getQrCodeLayout().visibility = View.GONE
        }
    }

    private fun onQrCodeClick(view: View) {
        dispatchQrClick()
    }

    private fun dispatchQrClick() {
        // If ratingListener returns null, the tap does nothing.
        ratingListener()?.onGateCodeClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
