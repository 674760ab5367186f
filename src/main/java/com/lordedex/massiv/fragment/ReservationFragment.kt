/*
 * Shows one reservation's vehicle and turns the user's taps into calls on an optional
 * DialogCallback listener. onCreateView inflates the binding. onViewCreated then gets a
 * RentalStatusViewModel, observes its state, reads the vehicle from the arguments, starts BLE
 * observation and finally binds the vehicle, in that order. View-model states lead to view
 * updates: a loaded list of vehicle types is matched against the stored vehicle, and the matched
 * result fills in the vehicle details. Subclasses supply onCounterStarted, which receives the
 * countdown calls.
 */
package com.lordedex.massiv.fragment

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FragmentReservationContainerBinding
import app.util.BluetoothHelper
import app.util.FragmentNavigator
import app.util.InsuranceDocumentsHelper
import app.viewmodel.RentalStatusViewModel
import app.viewmodel.RentalStatusViewModel.RentalStatusState.BleConnectionState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.ClearedState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.LoadingState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.NoDocumentState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.StationLoadedState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.VehicleDocumentState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.VehicleMatchedState
import app.viewmodel.RentalStatusViewModel.RentalStatusState.VehicleTypesLoadedState
import app.viewmodel2.AvailableVehiclesViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import app.util.AnalyticsTracker2
import org.joda.time.DateTime
import org.joda.time.Period

abstract class ReservationFragment : BaseFragment3(), CarsharingFragment.RentalCountdownSheet {
  private lateinit var binding: FragmentReservationContainerBinding
  private var listener: DialogCallback? = null
  /**
   * Set only through setForceUpdate. It is handed unchanged to the listener's onCheckedChanged
   * when an unlock tap skips the prompt.
   */
  private var keyFobEnabled = false
  private fun notifyCancel() {
    listener?.onCancel()
  }

  private fun dismissDialog() {
    FragmentNavigator.removeFragmentByTag(childFragmentManager, BluetoothPromptDialog::class.java.simpleName)
  }

  private lateinit var rentalViewModel: RentalStatusViewModel
  private var vehicle: Vehicle? = null
  /**
   * Needs rentalViewModel to be assigned already, so it runs at the end of onViewCreated. With a
   * null vehicle no vehicle data is set, but the click listeners are still wired. The stored field
   * is what a later VehicleTypesLoadedState matches against.
   */
  private fun bindVehicle(vehicle: Vehicle?) {
    this.vehicle = vehicle
    if (vehicle != null) {
      binding.reservationView.setVehicleData(vehicle, listener, rentalViewModel)
    }
    binding.reservationView.cancelLayout.setOnClickListener { view: View? ->
      AnalyticsTracker2.trackClick(view)
      notifyCancel()
    }
    binding.reservationView.damageLayout.setOnClickListener { onDamageRequested() }
    binding.reservationView.unlockLayout.setOnClickListener { view: View? ->
      val bluetoothOff: Boolean = !BluetoothHelper.isBluetoothRequired(
        Lordedex.getInstance(), BluetoothAdapter.getDefaultAdapter()
      )
      // When isBluetoothRequired returns false, the click is tracked and the listener is notified.
      // Otherwise the prompt dialog is shown and the click is not tracked.
      if (bluetoothOff) {
        AnalyticsTracker2.trackClick(view)
        notifyBluetoothOff()
      } else {
        showUnlockDialog()
      }
    }
    // Brings the cancel button in line with the current connectivity each time a vehicle is bound.
    setOnline(Lordedex.isOnline())
    binding.reservationView.refresh()
  }

  private fun showUnlockDialog() {
    // Removes any earlier prompt under the same class-name tag, so repeated unlock taps leave at
    // most one dialog.
    dismissDialog()
    val dialogFragment = BluetoothPromptDialog.create()
    FragmentNavigator.addFragment(childFragmentManager, dialogFragment, BluetoothPromptDialog::class.java.simpleName, false)
  }

  private fun onDamageRequested() {
    listener?.onFinish()
  }

  private fun notifyBluetoothOff() {
    listener?.onCheckedChanged(keyFobEnabled)
  }

  protected fun getBinding(): FragmentReservationContainerBinding {
    return binding
  }

  fun getListener(): DialogCallback? {
    return listener
  }

  protected fun setBinding(binding: FragmentReservationContainerBinding) {
    this.binding = binding
  }

  fun setForceUpdate(keyFobEnabled: Boolean) {
    this.keyFobEnabled = keyFobEnabled
  }

  fun setListener(listener: DialogCallback?) {
    this.listener = listener
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentReservationContainerBinding.inflate(inflater, container, false)
    return binding.getRoot()
  }

  override fun onResume() {
    super.onResume()
    binding.reservationView.refresh()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val factory = AvailableVehiclesViewModelFactory()
    val viewModel = ViewModelProvider(this, factory)[RentalStatusViewModel::class.java]
    rentalViewModel = viewModel
    // Observing with the view lifecycle owner stops updates once the view is destroyed. Matching
    // is a two-step round trip: VehicleTypesLoadedState calls matchVehicle, whose
    // VehicleMatchedState result then updates the view.
    rentalViewModel.state.observe(getViewLifecycleOwner(), Observer({ state ->
      if (state is StationLoadedState) {
        binding.reservationView.setReturnDetails(state.station)
      } else if (state is VehicleTypesLoadedState) {
        rentalViewModel.matchVehicle(vehicle, state.vehicleTypes)
      } else if (state is VehicleMatchedState) {
        val vehicleMatchedState: VehicleMatchedState = state
        val vehicleType = vehicleMatchedState.vehicleType
        val matchedVehicle = vehicleMatchedState.vehicle
        binding.reservationView.setVehicleDetails(vehicleType, matchedVehicle)
      } else if (state is LoadingState) {
        // LoadingState and ClearedState pair up to show and hide the same loading dialog.
        showLoadingDialog(R.string.loading_message)
      } else if (state is ClearedState) {
        dismissLoading()
      } else if (state is NoDocumentState) {
        InsuranceDocumentsHelper.showDocumentsNotFound(getActivity() as BaseActivity)
      } else if (state is VehicleDocumentState) {
        // A null document URL is passed on as an empty string.
        InsuranceDocumentsHelper.showDocumentSheet(getActivity() as BaseActivity,
                   state.vehicleDocument.documentUrl ?: "")
      } else if (state is BleConnectionState) {
        binding.reservationView.refresh()
      }
    }))
    val args: Bundle? = getArguments()
    vehicle = args?.getParcelable("VEHICLE_KEY")
    // Each BleConnectionState this produces refreshes the reservation view through the observer
    // above.
    rentalViewModel.observeBleConnection()
    bindVehicle(vehicle)
  }


  override fun setOnline(isOnline: Boolean) {
    // The isInitialized check lets outside callers use this before the view is inflated without
    // throwing UninitializedPropertyAccessException.
    if (this::binding.isInitialized) binding.reservationView.updateCancelButton(isOnline)
  }

  abstract fun onCounterStarted(counterDescription: String, counterTimerPeriod: Period, startDateTime: DateTime)

  /**
   * Forwards the countdown unchanged to the subclass's onCounterStarted.
   */
  override fun showCountdown(timeDisplay: String, elapsedTime: Period, rentalStart: DateTime) =
    onCounterStarted(timeDisplay, elapsedTime, rentalStart)

  private val viewCache: MutableMap<Int, View> = LinkedHashMap()
  open fun clearViewCache() {
    viewCache.clear()
  }

  override fun showScheduledRental(scheduledRental: ScheduledRental?): Boolean {
    // Returns false for every scheduled rental, null included.
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Empties the view cache together with the view, so cached Views do not outlive it.
    clearViewCache()
  }

  interface ReservationMarker

  companion object {
    /**
     * JvmField exposes the tag to Java callers as a plain static field.
     */
    @JvmField
    val TAG: String = ReservationFragment::class.java.simpleName
  }
}
