/*
 * A rental bottom sheet that shows the vehicle's picture and plate, return-station details,
 * facility codes, a BLE connection indicator and a vehicle-documents entry. initLayout inflates
 * the layout and binds the vehicle-card and documents views to the same root. The other methods
 * use those lateinit bindings, so initLayout must run first. bindVehicle fills the card, reveals
 * the sheet and applies the view model's flags, and updateBleState can be called again later as
 * the connection changes.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso as ImageLoader
import app.ui.binding.RentalBottomSheetBinding
import app.ui.binding.SrVehicleCardBinding
import app.ui.binding.VehicleDocumentsBinding
import app.util.FacilitiesCodesPresenter
import app.viewmodel.RentalStatusViewModel
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.massiv.fragment.DialogCallback

class RentalBottomSheet
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr) {
  lateinit var binding: RentalBottomSheetBinding
    private set
  lateinit var vehicleCardBinding: SrVehicleCardBinding
    private set
  private lateinit var vehicleDocumentsBinding: VehicleDocumentsBinding
  var scrollHeight: Int = 0
  var vehicle: Vehicle? = null
  var bleAnimationView: BleAnimationView? = null

  override fun initLayout() {
    binding = RentalBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    vehicleCardBinding = SrVehicleCardBinding.bind(binding.root)
    vehicleDocumentsBinding = VehicleDocumentsBinding.bind(binding.root)
    // The designed height is kept so that adjustScrollHeight scales from it rather than from a
    // value it has already reduced.
    scrollHeight = binding.contentScroll.layoutParams.height
    bleAnimationView = SrVehicleCardBinding.bind(binding.root)
      .bleAnimationView
  }

  fun hideOverlay() {
    binding.rentalBottomSheet.visibility = View.GONE
  }

  // Both the icon and the animation state follow the flag, and nothing happens when there is no
  // indicator view.
  fun updateBleState(connected: Boolean) {
    bleAnimationView?.setImage(if (connected) R.drawable.ico_ble_connected else R.drawable.ico_ble_no_connection)
    if (connected) {
      bleAnimationView?.onConnected()
    } else {
      bleAnimationView?.onDisconnected()
    }
  }

  fun adjustScrollHeight(rentalViewModel: RentalStatusViewModel, summaryChargeCardsEnabled: Boolean) {
    // The scroll area shrinks only when all four features are off, to 60% of its original height.
    // For example, 500 px becomes 300, and repeated calls still give 300.
    if (!rentalViewModel.isClientFlagEnabled() && !rentalViewModel.isFuelCardsEnabled() && !rentalViewModel.isVehicleDocumentManagementEnabled() && !summaryChargeCardsEnabled) {
      binding.contentScroll.layoutParams.height = (scrollHeight * .60).toInt()
    }
  }

  fun bindStationDetails(station: Station, scheduledRental: ScheduledRental) {
    binding.returnDetails.bindStation(context, station, scheduledRental)
  }

  fun bindVehicle(
    dialogCallback: DialogCallback?,
    vehicle: Vehicle?,
    rentalViewModel: RentalStatusViewModel,
    areSectionsDisabled: Boolean,
    listener: View.OnClickListener?
  ) {
    this.vehicle = vehicle
    ImageLoader.with(context)
      .load(vehicle?.vehiclePicAbsoluteUrl)
      .placeholder(ContextCompat.getDrawable(context, R.drawable.car_silhouette))
      .fit()
      .centerCrop()
      .into(vehicleCardBinding.vehicleImage)
    // A plate of ABC123 shows as ABC123 followed by two spaces, because the second argument is
    // itself a space.
    vehicleCardBinding.vehicleLicenseNumber.text = String.format("%s %s", vehicle?.licensePlateNumber, " ")
    binding.rentalBottomSheet.visibility = View.VISIBLE
    FacilitiesCodesPresenter.create(
      binding.facilitiesCodesView,
      binding.returnDetails,
      binding.contentScroll
    ).loadEnabledSections(true, areSectionsDisabled, areSectionsDisabled)
    // Tapping the GPS icon only asks the dialog callback to dismiss, and only if one was given.
    vehicleCardBinding.gpsIcon.setOnClickListener { dialogCallback?.onDismiss() }
    // The indicator is shown only when isGeotabOrMensaVehicle is true, and it is then set to the
    // current connection state.
    setupBleConnectionIndicator(rentalViewModel)
    setVehicleDocumentsVisible(rentalViewModel.isVehicleDocumentManagementEnabled())
    // A null listener leaves the documents row without a click action.
    vehicleDocumentsBinding.viewVehicleDocumentsRoot.setOnClickListener(listener)
  }

  fun setBleIndicatorVisible(visible: Boolean) {
    bleAnimationView?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setVehicleDocumentsVisible(visible: Boolean) {
    vehicleDocumentsBinding.viewVehicleDocumentsRoot.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun setupBleConnectionIndicator(rentalViewModel: RentalStatusViewModel) {
    setBleIndicatorVisible(rentalViewModel.isGeotabOrMensaVehicle())
    updateBleState(rentalViewModel.isBleConnected())
  }

  companion object
}
