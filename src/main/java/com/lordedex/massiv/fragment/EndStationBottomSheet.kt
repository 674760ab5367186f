/*
 * Lets the user pick a drop-off station for a rental in a bottom sheet that opens fully expanded.
 * createInstance packs the start station, rental mode and date strings into arguments. onAttach
 * obtains the EndStationViewModel and the OnAToBViewScheduledListener from the host. onViewCreated
 * reads the arguments, asks the view model to load end stations and starts observing its state.
 * Loading and idle states drive the host BaseActivity's loading dialog, a done state builds the
 * station list and requests a price estimate, and errors go to ErrorHandler. The select button
 * hands the currently selected station to the listener.
 */
package com.lordedex.massiv.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.adapter.StationAdapter
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.util.ErrorHandler
import app.ui.binding.EndRentalStationsBinding
import interfaces.OnAToBViewScheduledListener
import app.viewmodel2.ViewModelFactory
import org.joda.time.format.DateTimeFormat
import app.util.ToastUtils
import app.viewmodel.EndStationViewModel
import app.viewmodel.EndStationViewModel.EndStationState

open class EndStationBottomSheet: BottomSheetDialogFragment(),
        LoadingCapableActivity {

    companion object {
        /**
         * Argument keys shared by createInstance and onViewCreated; the dates are stored with
         * putSerializable and read back with getString, which works because the stored objects are
         * Strings.
         */
        const val START_DATE = "START_DATE"
        const val END_DATE = "END_DATE"
        const val STATION = "STATION"
        const val RENTAL_MODE = "RENTAL_MODE"


        fun createInstance(station: Station, rentalMode: String, startDate: String, endDate: String): EndStationBottomSheet {
            val bottomSheetFragment = EndStationBottomSheet()
            val bundle = Bundle()
            bundle.putSerializable(START_DATE, startDate)
            bundle.putSerializable(END_DATE, endDate)
            bundle.putParcelable(STATION, station)
            bundle.putString(RENTAL_MODE, rentalMode)
            bottomSheetFragment.arguments = bundle

            return bottomSheetFragment
        }
    }

    lateinit var binding: EndRentalStationsBinding

    private lateinit var endStationsViewModel: EndStationViewModel

    private lateinit var endStationListAdapter: StationAdapter

    /**
     * Filled from the STATION argument in onViewCreated; the adapter and every estimate request
     * use it as the trip origin.
     */
    private lateinit var startStation: Station
    private lateinit var startDate: String
    private lateinit var endDate: String

    private lateinit var onAToBViewScheduledListener: OnAToBViewScheduledListener

    /**
     * Null errors are ignored; any other error is passed to ErrorHandler with this sheet as the
     * loading-capable host.
     */
    private var errorCallback: (error : Error?) -> Unit = { error ->
        if (error != null) {
            ErrorHandler.handleErrorWithToast(true, error, this, null)
        }
    }

    private val backClickListener = View.OnClickListener { view ->
        dismissSheet(view)
    }

    private val confirmClickListener = View.OnClickListener { view ->
        onConfirmClick(view)
    }

    /**
     * Only asks for a new estimate; the list highlight changes when the view model emits
     * StationSelectedState.
     */
    private fun onStationSelected(station: Station) {
        requestEstimate(station)
    }

    private fun observeEndStations() {
        endStationsViewModel.state.observe(viewLifecycleOwner) { state ->
            handleEndStationsState(state)
        }
    }

    /**
     * Combines the dates and start station read in onViewCreated with the chosen end station, and
     * does nothing when the fragment has no arguments.
     */
    private fun requestEstimate(station: Station) {
        val bundle = arguments
        if(bundle != null) {
            endStationsViewModel.estimatePrice(
                    startDate,
                    endDate,
                    startStation,
                    station
            )
        }
    }

    private fun handleEndStationsState(state: EndStationState) {
        // The else branch leaves any other state without effect.
        when(state) {
            is EndStationState.LoadingMessage -> {
                showLoadingDialog(state.messageRes)
            }

            is EndStationState.DoneState -> {
                // The station list comes from the view model rather than from the state object, so
                // the state only signals that loading finished.
                val endStations = endStationsViewModel.readEndStations()

                // A new adapter is built on every DoneState and is given the view model as well as
                // the stations.
                endStationListAdapter = StationAdapter(
                        endStations,
                        startStation,
                        endStationsViewModel
                ) { station -> onStationSelected(station) }

                val layoutManager = LinearLayoutManager(context)

                with(binding.endStationList) {
                    adapter = endStationListAdapter
                    this.layoutManager = layoutManager
                    isNestedScrollingEnabled = false
                    setHasFixedSize(true)
                }

                // Pre-selects an estimate for the first station whose flag is exactly true; with
                // stations A(false), B(null), C(true) the estimate is requested for C, and none is
                // requested if no station qualifies.
                endStationsViewModel.readEndStations().firstOrNull {
                    it.isAvailableAsEndStation == true
                }?.let { station ->
                    requestEstimate(station)
                }
            }

            is EndStationState.ErrorState -> {
                errorCallback(state.error)
            }

            is EndStationState.ResetState -> {
                // The context is null once the fragment is detached, and the toast is then
                // skipped.
                context?.let { ToastUtils.show(it, R.string.failed_to_load_estimate) }
            }

            is EndStationState.IdleState -> {
                // Closes the loading dialog opened by the LoadingMessage branch.
                dismissLoading()
            }
            is EndStationState.StationSelectedState -> {
                // Relies on a DoneState having created the adapter first; the full refresh redraws
                // every row so the old highlight clears.
                endStationListAdapter.setSelectedStation(state.station)
                endStationListAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }



    private fun dismissSheet(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Reads the selection from StationAdapter's companion rather than the instance; with
        // nothing selected the click does nothing, and the sheet stays open either way.
        StationAdapter.getSelectedStation()?.let { onAToBViewScheduledListener.onEndStationSelected(it) }
    }

    /**
     * The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog;
     * design_bottom_sheet is the Material library's container for the sheet content.
     */
    private fun setupBottomSheet(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        // This is the container view of the bottom sheet dialog.
        bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            // Get the behavior of the bottom sheet.
            val behavior = BottomSheetBehavior.from<FrameLayout>(it)
            // Together with skipCollapsed, the sheet opens fully and a downward drag hides it
            // instead of stopping at the collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    /**
     * Reports this fragment's own resumed state to LoadingCapableActivity callers.
     */
    override fun isResumed2(): Boolean {
        return isResumed
    }

    override fun dismissLoading() {
        val activity = activity

        // Loading calls are delegated to the host activity and silently skipped when the host is
        // not a BaseActivity.
        if (activity is BaseActivity) {
            val baseActivity: BaseActivity = activity
            baseActivity.dismissLoading()
        }
    }

    override fun showLoadingDialog(messageResource: Int) {
        val activity = activity

        if (activity is BaseActivity) {
            val baseActivity: BaseActivity = activity
            baseActivity.showLoadingDialog(messageResource)
        }
    }

    override fun isLoading(): Boolean {
        // Reports false when the host is not a BaseActivity.
        return (activity as? BaseActivity)?.isLoading ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity?.let {
            val viewModelFactory = ViewModelFactory(it.application)
            // The view model is scoped to this fragment, so it survives configuration changes of
            // the sheet but not its removal.
            endStationsViewModel = ViewModelProvider(this, viewModelFactory).get(EndStationViewModel::class.java)
        }

        // The host activity is checked before the parent fragment; a host that is neither fails
        // attachment with ClassCastException.
        onAToBViewScheduledListener = when {
            context is OnAToBViewScheduledListener -> context
            parentFragment is OnAToBViewScheduledListener -> parentFragment as OnAToBViewScheduledListener
            else -> throw ClassCastException("Caller must implement OnAToBViewScheduledListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog builds the dialog with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container exists only once the dialog is shown, so expansion is configured in
        // the show listener.
        dialog.setOnShowListener {
            setupBottomSheet(dialog)
        }


        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EndRentalStationsBinding.inflate(inflater, container, false)

        // The superclass result is discarded; the binding root is the sheet's content.
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val formatter = DateTimeFormat.forPattern(context?.getString(R.string.base_date_time_format))

        arguments?.let {
            it.getParcelable<Station>(STATION)?.let { station ->
                startStation = station
            }
            // Missing dates become empty strings rather than null.
            startDate = it.getString(START_DATE).orEmpty()
            endDate = it.getString(END_DATE).orEmpty()

            val rentalMode = it.getString(RENTAL_MODE).orEmpty()
            // Service and vehicle type ids come from the start station's vehicle detail model and
            // are empty when it is absent.
            val serviceId = startStation.vehicleTypeDetailUIModel?.serviceId.orEmpty()
            val vehicleTypeId = startStation.vehicleTypeDetailUIModel?.vehicleTypeId.orEmpty()

            endStationsViewModel.loadEndStations(startStation, rentalMode, startDate,
                    endDate, serviceId, vehicleTypeId)
        }

        binding.backButton.setOnClickListener(backClickListener)
        binding.selectButton.setOnClickListener(confirmClickListener)

        // Observation is tied to viewLifecycleOwner, so state updates stop reaching the sheet once
        // its view is destroyed.
        observeEndStations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
