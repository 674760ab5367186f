/*
 * A bottom sheet where the driver picks damaged parts of the vehicle and sends them. It gets the
 * activity-scoped DamageReportViewModel, asks it for the current address and the report options,
 * and reacts to each ViewState it publishes. The sides of the vehicle fill a scrolling list, and
 * the side in view shows its parts as chips; a chip asks the view model for the part and opens
 * DamageSizeFragment. Each damage that comes back is listed and kept. Submitting sends the kept
 * damages, or runs onNoDamage at once when there are none; onReported is handed to the view model
 * both when options load and when the report is sent.
 */
package com.lordedex.massiv.fragment

import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DamageSelectedChipBinding
import app.ui.binding.DamageSelectionBottomsheetBinding
import app.viewmodel.DamageReportViewModel
import app.viewmodel.DamageReportViewModel.ViewState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.VehicleConditionAdapter
import com.lordedex.massiv.model.VehicleConditionLocationUiModel
import com.lordedex.massiv.model.VehicleIncidentUiModel
import com.lordedex.massiv.util.ErrorHandler
import java.util.Date
import java.util.Locale
import location.LocationRepositoryProvider

/**
 * Reports the vehicle's damage before the trip: the vehicle's sides, each with its parts; a part opens
 * [DamageSizeFragment] for the damage's type, size and photos. The reported damages are sent together, then the
 * caller goes on (the unlock); with none reported, it goes on at once.
 */
class DamageReportFragment : BottomSheetDialogFragment() {

    private lateinit var binding: DamageSelectionBottomsheetBinding
    /**
     * Scoped to the activity, so it outlives this sheet and is the same instance for any fragment
     * of that activity that asks for it.
     */
    private lateinit var viewModel: DamageReportViewModel
    /**
     * Set only by newInstance; onCreate checks it for null.
     */
    private var onReported: ((View) -> Void?)? = null
    /**
     * Damages in the order they arrive, including those from the loaded conditions; all of them
     * are sent on submit.
     */
    private val incidents = arrayListOf<VehicleIncidentUiModel>()
    private var locations: List<VehicleConditionLocationUiModel> = emptyList()
    private var address: String? = null
    /**
     * A ShowOptions state closes the sheet only after submit; before that it is ignored.
     */
    private var submitted = false
    /**
     * Comes from the ShowConditions state; submit runs it when no damage is kept.
     */
    private var onNoDamage: ((View) -> Void?)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // made again by the fragment manager, it has lost the caller's unlock: it closes, and the driver opens it again
        if (onReported == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DamageSelectionBottomsheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        viewModel = ViewModelProvider(activity, LocationRepositoryProvider(activity.application,
            geocoder = Geocoder(activity, Locale.getDefault()))).get(DamageReportViewModel::class.java)
        viewModel.getState().observe(viewLifecycleOwner, ::onStateChanged)

        // Stays disabled until conditions arrive or a damage is added.
        binding.submitButton.isEnabled = false
        binding.submitButton.setOnClickListener { submit() }
        binding.carImagesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // The side is the adapter position modulo the number of sides: position 7 with 3
                // sides shows side 1. A position of -1, when no item is fully visible, is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position >= 0) showLocation(position % locations.size)
            }
        })
        viewModel.getCurrentLocation()
        viewModel.loadDamageReportOptions { v -> onReported?.invoke(v) }
    }

    private fun onStateChanged(state: ViewState) {
        val activity = activity as? BaseActivity
        when (state) {
            is ViewState.Idle -> activity?.dismissLoading()
            is ViewState.ShowMessage -> activity?.showLoadingDialog(state.messageResId)
            is ViewState.ShowError -> activity?.let { ErrorHandler.handleErrorAsDialog(state.error, it, null) }
            is ViewState.ShowAddress -> {
                address = state.address
                binding.damageDuringRental.textInputEditTextLocation.setText(state.address)
            }
            is ViewState.ShowConditions -> showConditions(state)
            is ViewState.ShowSubLocation -> {
                val subLocation = state.vehicleConditionSubLocationUiModel.data ?: return
                // first throws NoSuchElementException when no side has the state's id.
                val location = locations.first { it.id == state.locationId }
                DamageSizeFragment.newInstance(subLocation,
                    state.vehicleConditionImageTypeUiModels, location.id, location.i18nKey, location.name)
                    .show(parentFragmentManager, DamageSizeFragment::class.java.simpleName)
            }
            is ViewState.ShowIncident -> addIncident(state.vehicleIncidentUiModel)
            is ViewState.ShowOptions -> if (submitted) {
                // The sheet closes before the callback runs, and the submit button is passed as
                // the callback's view.
                dismiss()
                state.callback(binding.submitButton)
            }
        }
    }

    private fun showConditions(state: ViewState.ShowConditions) {
        val model = state.vehicleConditionUiModel.data ?: return
        onNoDamage = state.onViewClick
        binding.submitButton.isEnabled = true
        locations = model.vehicleConditionLocationUiModelList
        // With no sides there is no list, the switch keeps its value and no loaded damages are
        // added, but the button stays enabled.
        if (locations.isEmpty()) return
        binding.carImagesRecycler.adapter = VehicleConditionAdapter(locations)
        // The adapter is set before showLocation, which reads the same list.
        showLocation(0)
        binding.switchDamageDuringRental.isChecked = model.occurredDuringRental
        model.incidentList?.forEach(::addIncident)
    }

    /** The parts of the side in view, each a chip that opens the damage details. */
    private fun showLocation(index: Int) {
        val location = locations[index]
        binding.carViewTypeText.text = location.name
        // The chips are rebuilt for each side shown.
        binding.damageLocationsFlexbox.removeAllViews()
        location.vehicleConditionSubLocationUiModelList?.forEach { subLocation ->
            binding.damageLocationsFlexbox.addView(Chip(requireContext()).apply {
                text = subLocation.name
                setOnClickListener { viewModel.showSubLocation(subLocation, location.id, null, null) }
            })
        }
    }

    private fun addIncident(incident: VehicleIncidentUiModel) {
        incidents.add(incident)
        val chip = DamageSelectedChipBinding.inflate(layoutInflater, binding.selectedDamagesChips, false)
        // Parts that are null are left out, for example "Bumper · Scratch · small".
        chip.chip.text = listOfNotNull(incident.subLocationName, incident.conditionTypeName, incident.sizeName).joinToString(" · ")
        chip.damagePhotos.visibility = if (incident.hasPhotosAttached) View.VISIBLE else View.GONE
        binding.selectedDamagesChips.addView(chip.root)
        binding.submitButton.isEnabled = true
    }

    /** Without a new damage the caller goes on at once. */
    private fun submit() {
        if (incidents.isEmpty()) {
            // The sheet closes before the caller goes on.
            dismiss()
            onNoDamage?.invoke(binding.submitButton)
            return
        }
        // Set before the send, so the ShowOptions state that follows it closes the sheet.
        submitted = true
        // The report is stamped with the time submit was pressed.
        viewModel.submitDamageReport(incidents, address, Date(),
            binding.damageDuringRental.accidentInfoEdit.text.toString(), binding.switchDamageDuringRental.isChecked) { v ->
            onReported?.invoke(v)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(onReported: (View) -> Void?): DamageReportFragment =
            DamageReportFragment().also { it.onReported = onReported }
    }
}
