package com.lordedex.massiv.fragment

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ReservationContainerBinding
import app.util.BluetoothHelper
import app.util.FragmentNavigator
import app.util.InsuranceDocumentsHelper
import app.viewmodel.RentalStatusViewModel
import app.viewmodel.RentalStatusViewModel.RentalState.BleConnectionState2
import app.viewmodel.RentalStatusViewModel.RentalState.ClearedState
import app.viewmodel.RentalStatusViewModel.RentalState.LoadingState
import app.viewmodel.RentalStatusViewModel.RentalState.NoDocumentState
import app.viewmodel.RentalStatusViewModel.RentalState.StationLoadedState
import app.viewmodel.RentalStatusViewModel.RentalState.VehicleDocumentState
import app.viewmodel.RentalStatusViewModel.RentalState.VehicleMatchedState
import app.viewmodel.RentalStatusViewModel.RentalState.VehicleTypesLoadedState
import app.viewmodel2.AvailableVehiclesViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import app.util.AnalyticsTracker2

abstract class ReservationFragment : BaseFragment3(), CarsharingFragment.RentalCountdownSheet {
  private lateinit var binding: ReservationContainerBinding
  private var listener: ReservationListener? = null
  private var keyFobEnabled = false
  private fun notifyCancel() {
    listener?.onCancel()
  }

  private fun dismissDialog() {
    FragmentNavigator.removeFragmentByTag(childFragmentManager, UnlockDialogFragment::class.java.simpleName)
  }

  private lateinit var rentalViewModel: RentalStatusViewModel
  private var vehicle: Vehicle? = null
  private fun bindVehicle(vehicle: Vehicle?) {
    this.vehicle = vehicle
    if (vehicle != null) {
      binding.reservationView.setVehicleData(vehicle, listener, rentalViewModel)
    }
    binding.reservationView.getCancelLayout().setOnClickListener { view: View? ->
      AnalyticsTracker2.trackClick(view)
      notifyCancel()
    }
    binding.reservationView.getDamageLayout().setOnClickListener { onDamageRequested() }
    binding.reservationView.getUnlockLayout().setOnClickListener { view: View? ->
      val bluetoothOff: Boolean = !BluetoothHelper.isBluetoothEnableRequired(
        Lordedex.getInstance(), BluetoothAdapter.getDefaultAdapter()
      )
      if (bluetoothOff) {
        AnalyticsTracker2.trackClick(view)
        notifyBluetoothOff()
      } else {
        showUnlockDialog()
      }
    }
    updateOnlineStatus(Lordedex.isOnline())
    binding.reservationView.refresh()
  }

  private fun showUnlockDialog() {
    dismissDialog()
    val dialogFragment = UnlockDialogFragment.newInstance()
    FragmentNavigator.addFragment(childFragmentManager, dialogFragment, UnlockDialogFragment::class.java.simpleName, false)
  }

  private fun onDamageRequested() {
    listener?.onFinish()
  }

  private fun notifyBluetoothOff() {
    listener?.onCheckedChanged(keyFobEnabled)
  }

  protected fun getBinding(): ReservationContainerBinding {
    return binding
  }

  fun getListener(): ReservationListener? {
    return listener
  }

  protected fun setBinding(binding: ReservationContainerBinding) {
    this.binding = binding
  }

  fun setKeyFobEnabled(keyFobEnabled: Boolean) {
    this.keyFobEnabled = keyFobEnabled
  }

  fun setListener(listener: ReservationListener?) {
    this.listener = listener
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = ReservationContainerBinding.inflate(inflater, container, false)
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
    rentalViewModel.getState().observe(getViewLifecycleOwner(), Observer({ state ->
      if (state is StationLoadedState) {
        binding.reservationView.setReturnDetails(state.getStation())
      } else if (state is VehicleTypesLoadedState) {
        rentalViewModel.matchVehicle(vehicle, state.getVehicleTypes())
      } else if (state is VehicleMatchedState) {
        val vehicleMatchedState: VehicleMatchedState = state
        val vehicleType = vehicleMatchedState.getVehicleType()
        val matchedVehicle = vehicleMatchedState.getVehicle()
        binding.reservationView.setVehicleDetails(vehicleType, matchedVehicle)
      } else if (state is LoadingState) {
        showLoadingDialog(R.string.loading_message)
      } else if (state is ClearedState) {
        dismissLoading()
      } else if (state is NoDocumentState) {
        InsuranceDocumentsHelper.showDocumentsNotFound(getActivity() as BaseActivity)
      } else if (state is VehicleDocumentState) {
        InsuranceDocumentsHelper.showDocumentSheet(getActivity() as BaseActivity,
                   state.getVehicleDocument().getDocumentUrl() ?: "")
      } else if (state is BleConnectionState2) {
        binding.reservationView.refresh()
      }
    }))
    val args: Bundle? = getArguments()
    vehicle = args?.getParcelable("VEHICLE_KEY")
    rentalViewModel.observeBleConnection()
    bindVehicle(vehicle)
  }


  override fun updateOnlineStatus(isOnline: Boolean) {
    binding.reservationView.updateCancelButton(isOnline)
  }

  val viewCache: MutableMap<Int, View> = LinkedHashMap()
  fun clearViewCache() {
    viewCache.clear()
  }

  override fun hasScheduledRental(scheduledRental: ScheduledRental): Boolean {
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  companion object {
    @JvmField
    val TAG: String = ReservationFragment::class.java.simpleName
  }
}
