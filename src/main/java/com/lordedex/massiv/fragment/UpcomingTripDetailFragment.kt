/*
 * Shows one upcoming trip taken from the arguments and loads its rental through a fragment-scoped
 * view model, whose states drive the Extend and Cancel actions. The trip's fields are bound at
 * once. Both actions stay hidden until the rental has loaded, and that load also stores the rental
 * for extending and cancelling. Cancelling first loads the fee and shows it in a confirmation
 * dialog; only the confirm button cancels, and a cancelled rental closes this screen. showRental
 * lets an outside caller put an extended rental in place.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.ui.binding.UpcomingTripDetailBinding
import app.viewmodel.ScheduledRentalViewModel
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.util.MainActivityRouter
import com.squareup.picasso.Picasso
import org.joda.time.DateTime

/**
 * Shows one upcoming trip of the upcoming trips list: its stations, times, vehicle and add-on. Its rental can be extended
 * (when the tenant allows extensions) and cancelled, after its cancellation fee is shown.
 */
class UpcomingTripDetailFragment : BaseFragment3() {

    private lateinit var binding: UpcomingTripDetailBinding
    private lateinit var viewModel: ScheduledRentalViewModel
    private var rental: ScheduledRental? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpcomingTripDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no trip in the arguments, nothing is bound, no listener is set and no view model is
        // made.
        val trip = arguments?.getParcelable<TripActivity>(TRIP) ?: return

        binding.stationName.text = trip.startStation?.name
        binding.stationAddress.text = trip.formattedStartAddress
        binding.endStationName.text = trip.endStation?.name
        binding.endStationAddress.text = trip.endStation?.location?.formattedAddress
        binding.pickupText.text = trip.startsOnDate?.let { DateFormatUtils.formatDateTimeLocalized(DateTime(it), false) }
        binding.returnText.text = trip.endsOnDate?.let { DateFormatUtils.formatDateTimeLocalized(DateTime(it), false) }
        binding.vehicleType.text = trip.vehicleName
        Picasso.with(context).load(trip.vehicleImageUrlString).placeholder(R.drawable.car_silhouette).into(binding.vehicleImage)

        // Only the first add-on is shown. With none, the no-coverage text shows instead, so
        // exactly one of the two views is visible.
        val addon = trip.addons?.firstOrNull()
        binding.tvAddonInfoTitle.text = addon?.displayName
        binding.tvAddonInfoTitle.visibility = if (addon != null) View.VISIBLE else View.GONE
        binding.tvAddonNoCoverage.visibility = if (addon == null) View.VISIBLE else View.GONE

        // Both stay hidden until RentalLoadedState, so neither can be clicked before the rental is
        // loaded.
        binding.extendTv.visibility = View.GONE
        binding.cancelTv.visibility = View.GONE
        binding.extendTv.setOnClickListener { rental?.let { (activity as? MainActivity)?.openExtendRental(it) } }
        binding.cancelTv.setOnClickListener { viewModel.loadCancellationFees(trip) }
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer {
                val lordedex = Lordedex.getInstance()
                // The settings must already be loaded, since the !! throws on null.
                ScheduledRentalViewModel(requireActivity().application, Carsharing.getInstance(), lordedex.settings!!.rentalExtensionEnabled, lordedex)
            }
        })[ScheduledRentalViewModel::class.java]
        // Observed with the view's lifecycle; the load started next reports its result through
        // this observer.
        viewModel.getState().observe(viewLifecycleOwner) { state -> onState(state) }
        viewModel.loadScheduledRental(trip)
    }

    private fun onState(state: ScheduledRentalViewModel.ViewState) {
        when (state) {
            is ScheduledRentalViewModel.ViewState.RentalLoadedState -> {
                // Kept for the extend button and the cancel dialog. Cancel always shows once the
                // rental is loaded; Extend shows only when extension is enabled.
                rental = state.rental
                binding.extendTv.visibility = if (state.extensionEnabled) View.VISIBLE else View.GONE
                binding.cancelTv.visibility = View.VISIBLE
            }
            is ScheduledRentalViewModel.ViewState.CancellationFeeState -> rental?.let { toCancel ->
                ConfirmationDialog.newInstance(state.message, { viewModel.cancelRental(toCancel) }, false,
                    getString(R.string.cancel_live_reservation_confirmation_body)) {}
                    .show(parentFragmentManager, ConfirmationDialog::class.java.simpleName)
            }
            is ScheduledRentalViewModel.ViewState.ProgressState -> showLoadingDialog(state.messageResId)
            is ScheduledRentalViewModel.ViewState.RentalCancelledState -> {
                dismissLoading()
                // Popping the back stack returns to the screen that opened this one.
                parentFragmentManager.popBackStack()
            }
            is ScheduledRentalViewModel.ViewState.ErrorState -> {
                dismissLoading()
                showTitledMessage(null, ErrorHandler.getErrorMessage(requireContext(), state.error.throwable, ErrorHandler.ErrorMessageIds()),
                    getString(R.string.ok), true)
            }
            else -> dismissLoading()
        }
    }

    /** The rental was extended: its new return time is shown. */
    fun showRental(extended: ScheduledRental) {
        // Storing it means a later extend or cancel acts on the extended rental. Only the return
        // time is redrawn.
        rental = extended
        binding.returnText.text = DateFormatUtils.formatDateTimeLocalized(DateTime(extended.endsOnDate), false)
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitleResource(R.string.reservation_title)
    }

    companion object {
        private const val TRIP = "trip"

        fun createInstance(trip: TripActivity, mainFlowController: MainActivityRouter): UpcomingTripDetailFragment =
            UpcomingTripDetailFragment().apply { arguments = Bundle().apply { putParcelable(TRIP, trip) } }
    }
}
