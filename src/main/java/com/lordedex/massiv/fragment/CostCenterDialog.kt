/*
 * A full-screen dialog that collects a rental reason and, depending on the business entity's cost
 * center mode, a cost center, then reports them to a listener. newInstance packs the inputs into
 * the fragment arguments, and onViewCreated reads them back to set up the approver row, the cost
 * center fields, the vehicle thumbnail and the text watchers. In dropdown mode, tapping the field
 * launches CostCenterSearchActivity, and handleSearchResult stores the returned selection. Each
 * text change or selection calls updateConfirmEnabled to reset the submit button. The caller must
 * assign a listener before confirm, because handleConfirmClick reports to one listener and then
 * dismisses.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import com.gigcarshare.R
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.responses.businesstobusiness.CostCenterMode
import com.lordedex.api.impl.responses.businesstobusiness.ManagerialApprovalState
import com.lordedex.massiv.activity.CostCenterSearchActivity
import com.lordedex.massiv.bean.VehicleReservation
import com.lordedex.massiv.model.VehicleTypeDetail
import app.ui.binding.RentalReasonFragmentBinding
import androidx.activity.result.contract.ActivityResultContracts
import text.EditableUtils
import com.squareup.picasso.Picasso as ImageLoader
import watchers.SimpleTextWatcher

class CostCenterDialog: DialogFragment() {

    interface ReservationListener {
        /**
         * Receives the reservation read from the arguments, with its rentalReason overwritten by
         * the typed reason.
         */
        fun onReservationChanged(reservation: VehicleReservation)
    }

    interface CostCenterListener {
        /**
         * costCenterId is null unless a search returned a selection, and costCenterName is null
         * when the free-text field is blank or whitespace.
         */
        fun onCostCenterSelected(rentalReason: String, costCenterId: Long?, costCenterName: String?)
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(
            reservation: VehicleReservation? = null,
            availableVehicleTypeDetail: VehicleTypeDetail? = null,
            businessEntity: BusinessEntity? = null,
            approverManager: ApproverManager? = null
        ): CostCenterDialog {
            val fragment = CostCenterDialog()

            // The reservation and vehicle type are put even when null, but the entity and manager
            // keys are only added when present; a missing key also reads back as null, so both
            // give the same result in onViewCreated.
            val args = Bundle().apply {
                putParcelable("KEY_VEHICLE_RESERVATION", reservation)
                putParcelable("KEY_AVAILABLE_VEHICLE_TYPE", availableVehicleTypeDetail)
                businessEntity?.let { putParcelable("BUSINESS_ENTITY", it) }
                approverManager?.let { putParcelable("APPROVING_MANAGER", it) }
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: RentalReasonFragmentBinding? = null
    private var reservation: VehicleReservation? = null
    private var vehicleType: VehicleTypeDetail? = null
    private var businessEntity: BusinessEntity? = null
    private var approverManager: ApproverManager? = null
    /**
     * Set only by handleSearchResult, so it stays null until the search activity returns OK with a
     * cost center.
     */
    private var costCenter: CostCenter? = null

    /**
     * If both listeners are set, handleConfirmClick uses only this one.
     */
    var reservationListener: ReservationListener? = null
    var costCenterListener: CostCenterListener? = null

    /**
     * Registered as a property initializer so that registration happens during construction, which
     * the Activity Result API requires before the fragment is created.
     */
    private val costCenterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSearchResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the dedicated full-screen style without a title
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        binding = RentalReasonFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the view hierarchy is not held after the view is gone; because every
        // access uses safe calls, later callbacks simply do nothing.
        binding = null
    }

    // Make the dialog fill the screen
    override fun onStart() {
        super.onStart()
        // Sizes the window here rather than in onCreate, because the dialog and its window exist
        // by the time the fragment starts.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled; only updateConfirmEnabled turns it on, once the required fields are
        // filled.
        binding?.rentalReasonSubmitButton?.isEnabled = false

        arguments?.let {
            // The vehicle type key is read separately further down.
            reservation = it.getParcelable("KEY_VEHICLE_RESERVATION")
            businessEntity = it.getParcelable("BUSINESS_ENTITY")
            approverManager = it.getParcelable("APPROVING_MANAGER")
        }

        businessEntity?.let {
            // The label switches to request-approval only when approval is ON and a real manager
            // is present; the dummy manager does not count.
            if (it?.managerApprovalState == ManagerialApprovalState.ON) {
                if (approverManager != null && approverManager?.id != ApproverManager.dummyManager.id) {
                    binding?.rentalReasonSubmitButton?.setText(getString(R.string.b2b_request_approval))
                }
            }

            if (it.isMangerApprovalEnabled && approverManager != null) {
                setApproverVisibility(View.VISIBLE)
                binding?.textViewApprovingManager?.let { viewApproval ->
                    val approvingItem =
                        if (approverManager?.id == ApproverManager.dummyManager.id) {
                            context?.getString(R.string.b2b_not_yet_assigned).toString()
                        } else {
                            "${approverManager?.firstName} ${approverManager?.lastName} (${approverManager?.email})"
                        }
                    viewApproval.text = approvingItem
                }
            } else {
                setApproverVisibility(View.GONE)
            }

            // Shows the picker field in DROPDOWN, the plain free-text field in FREE_TEXT, and
            // neither for any other or null mode; updateConfirmEnabled uses the same three cases.
            when (it?.costCenterMode) {
                CostCenterMode.DROPDOWN -> {
                    binding?.textInputLayoutCostCenter?.visibility = View.VISIBLE
                    binding?.textViewCostCenterHeader?.visibility = View.GONE
                    binding?.editTextCostCenter?.visibility = View.GONE
                    // In dropdown mode the field is not typed into; a tap opens the search
                    // activity instead.
                    binding?.textInputEditTextCostCenter?.setOnClickListener { handleSearchClick(it) }
                }
                CostCenterMode.FREE_TEXT -> {
                    binding?.textInputLayoutCostCenter?.visibility = View.GONE
                    binding?.textViewCostCenterHeader?.visibility = View.VISIBLE
                    binding?.editTextCostCenter?.visibility = View.VISIBLE
                }
                else -> {
                    binding?.textInputLayoutCostCenter?.visibility = View.GONE
                    binding?.textViewCostCenterHeader?.visibility = View.GONE
                    binding?.editTextCostCenter?.visibility = View.GONE
                }
            }
        }

        vehicleType = arguments?.getParcelable("KEY_AVAILABLE_VEHICLE_TYPE")

        // The reservation's vehicle takes priority; the vehicle type is used only when no
        // reservation was passed, and the silhouette is shown if the image fails to load.
        reservation?.let { res ->
            ImageLoader.with(context)
                .load(res.vehicle.vehiclePicAbsoluteUrl)
                .error(R.drawable.car_silhouette)
                .into(binding?.ivVehicleThumbnail)
            binding?.textViewVehicleName?.text = res.vehicleDisplayName
        } ?: run {
            vehicleType?.let { type ->
                ImageLoader.with(context)
                    .load(type.imageUrlString)
                    .error(R.drawable.car_silhouette)
                    .into(binding?.ivVehicleThumbnail)
                binding?.textViewVehicleName?.text = type.vehicleDisplayName
            }
        }

        binding?.rentalReasonSubmitButton?.setOnClickListener { handleConfirmClick(it) }

        // Enable/disable submit button based on text content
        binding?.editTextRentalReason?.addTextChangedListener(object : SimpleTextWatcher() {
            // Re-evaluates the button on every keystroke, so deleting the reason disables it
            // again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateConfirmEnabled()
            }
        })

        // Enable/disable submit button based on cost center free text content
        binding?.editTextCostCenter?.addTextChangedListener(object : SimpleTextWatcher() {
            // Watched because FREE_TEXT mode, and dropdown selections that allow free text, both
            // require this field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateConfirmEnabled()
            }
        })

        // If the name starts to the left of the back icon's right edge, the name is indented by
        // the icon's width so the two do not overlap.
        if (isLabelBeforeIcon()) {
            binding?.textViewVehicleName?.setPadding(binding?.ivBack?.width ?: 0, 0, 0, 0)
        }

        binding?.ivBack?.setOnClickListener { handleCloseClick(it) }
    }

    private fun isLabelBeforeIcon(): Boolean {
        // A missing view counts as 0 on either side, which makes the check false.
        return (binding?.textViewVehicleName?.left ?: 0) < (binding?.ivBack?.right ?: 0)
    }

    private fun handleCloseClick(view: android.view.View) {
        dismiss()
    }

    private fun handleSearchClick(view: android.view.View) {
        openCostCenterSearch()
    }

    private fun handleConfirmClick(view: android.view.View) {
        val reason = binding?.editTextRentalReason?.text.toString()

        // On this path a null reservation sends nothing, yet the dialog is still dismissed below.
        if (reservationListener != null) {
            reservation?.apply {
                rentalReason = reason
                reservationListener?.onReservationChanged(this)
            }
        } else if (costCenterListener != null) {
            val callbackUtil = reason
            // Uses isBlank, so a field of spaces is reported as null rather than as whitespace.
            val costCenterName =
                if (binding?.editTextCostCenter?.text?.isBlank() == true) {
                    null
                } else {
                    binding?.editTextCostCenter?.text?.toString()
                }
            costCenterListener?.onCostCenterSelected(
                callbackUtil,
                costCenter?.id,
                costCenterName
            )
        }

        // Runs whichever branch applied, including when no listener is set.
        dismiss()
    }

    private fun openCostCenterSearch() {
        // A detached fragment has no activity, so no search is launched.
        val context = activity
        context?.let {
            val intent = Intent(context, CostCenterSearchActivity::class.java)
            costCenterLauncher.launch(intent)
        }
    }

    private fun setApproverVisibility(visibly: Int) {
        binding?.textViewApprovingManagerHeader?.visibility = visibly
        binding?.textViewApprovingManager?.visibility = visibly
    }

    private fun handleSearchResult(result: ActivityResult) {
        // A cancelled search or a result without the extra leaves the current selection and fields
        // unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            val resultIntent: Intent? = result.data
            val selectedCostCenter: CostCenter? =
                resultIntent?.getParcelableExtra("SELECTED_COST_CENTER")

            selectedCostCenter?.let { center ->
                binding?.textInputLayoutCostCenter?.hint = getString(R.string.b2b_cost_center)
                costCenter = center
                binding?.textInputEditTextCostCenter?.setText(EditableUtils.toEditable(center.name))

                // allowedFreeText is nullable, so both null and false hide the extra field.
                if (center.allowedFreeText == true) {
                    binding?.editTextCostCenter?.visibility = View.VISIBLE
                } else {
                    // Clear previous free text when not allowed
                    binding?.editTextCostCenter?.setText(EditableUtils.toEditable(""))
                    binding?.editTextCostCenter?.visibility = View.GONE
                }

                updateConfirmEnabled()
            }
        }
    }

    // Enable Confirm only when the rental reason is filled in
    // and the cost center required by the business entity's mode is filled in
    fun updateConfirmEnabled() {
        // Returns early after onDestroyView, when there is no button to update.
        if (binding?.rentalReasonSubmitButton == null) return

        val hasRentalReason = !binding?.editTextRentalReason?.text.isNullOrBlank()

        // When the reason is empty this yields true, but the final AND still disables the button.
        val costCenterSatisfied = if (hasRentalReason) {
            when (businessEntity?.costCenterMode) {
                CostCenterMode.FREE_TEXT -> {
                    // Free text mode
                    !binding?.editTextCostCenter?.text.isNullOrBlank()
                }
                CostCenterMode.DROPDOWN -> {
                    // With no selection yet, costCenter is null and the else branch applies; the
                    // picker text is empty until a search succeeds, so the button stays disabled.
                    costCenter.let {
                        if (it?.allowedFreeText == true) {
                            // Dropdown and free text mode
                            val hasDropdownCostCenter = !binding?.textInputEditTextCostCenter?.text.isNullOrBlank()
                            val hasFreeTextCostCenter = !binding?.editTextCostCenter?.text.isNullOrBlank()
                            // For example, a reason of "Meeting" with "Sales" picked but blank
                            // free text leaves the button disabled until free text is typed.
                            hasDropdownCostCenter && hasFreeTextCostCenter
                        } else {
                            // Dropdown mode
                            !binding?.textInputEditTextCostCenter?.text.isNullOrBlank()
                        }
                    }
                }
                else -> {
                    // No cost center required
                    true
                }
            }
        } else {
            true
        }
        // The result must be rechecked by each caller after a change, since nothing else updates
        // the button's state.
        binding?.rentalReasonSubmitButton?.isEnabled = hasRentalReason && costCenterSatisfied
    }

}
