/*
 * Shows a bottom sheet where the user picks a damage type for one vehicle sub-location and, when
 * that type offers sizes, a size, then optionally attaches photos and a description before
 * submitting an incident. newInstance packs the sub-location, image types and location strings
 * into arguments, and onViewCreated reads them back and builds the type chips. Chip taps come back
 * through the listener callbacks, which rebuild the chip rows, reset the size and recompute
 * whether save is enabled. Photos come from a capture activity started for result; its URI array
 * is shown as thumbnails and kept until save hands the incident and the photos to the
 * activity-scoped view model under one shared identifier.
 */
package com.lordedex.massiv.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.DamageSizeBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.activity.DamagePhotoCaptureActivity
import com.lordedex.massiv.model.VehicleConditionImageTypeUiModel
import com.lordedex.massiv.model.VehicleConditionSizeUiModel
import com.lordedex.massiv.model.VehicleConditionSubLocationUiModel
import com.lordedex.massiv.model.VehicleConditionTypeUiModel
import com.lordedex.massiv.model.VehicleIncidentUiModel
import com.lordedex.massiv.view.DamagePhotosThumbnailView
import com.lordedex.massiv.view.DamageTypeAndSizeChip
import app.util.KeyboardUtils
import location.LocationRepositoryProvider
import app.viewmodel.DamageReportViewModel
import java.util.Locale

class DamageSizeFragment : BottomSheetDialogFragment(), DamageTypeAndSizeChip.DamageTypeAndSizeChipListener {

    /**
     * The user's current choices: selectedSize is cleared whenever a new type is chosen, and all
     * three feed both the save-button rule and the incident built on save.
     */
    private var selectedSubLocation: VehicleConditionSubLocationUiModel? = null
    private var selectedType: VehicleConditionTypeUiModel? = null
    private var selectedSize: VehicleConditionSizeUiModel? = null
    private lateinit var binding: DamageSizeBinding
    /**
     * True only after showSavedImages last received a non-empty array; it can satisfy the image
     * rule in updateSubmitButton by itself and is copied into the incident.
     */
    private var hasPhotos: Boolean = false
    private lateinit var damageReportViewModel: DamageReportViewModel
    /**
     * Photo URIs keyed by each image type's orderOfImage, as returned by the capture activity;
     * null whenever no photos were returned.
     */
    private var savedImageUris: SparseArray<Uri>? = null
    /**
     * Stays empty when the IMAGE_TYPES argument is absent, which makes allImageTypesComplete
     * return true.
     */
    private var imageTypes: List<VehicleConditionImageTypeUiModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, for the theme to
        // apply to it.
        setStyle(STYLE_NORMAL, com.gigcarshare.R.style.DamageBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet container only exists once the dialog is shown, so expansion waits for the
        // show event.
        dialog.setOnShowListener {
            expandBottomSheet(dialog as BottomSheetDialog)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DamageSizeBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViewModel()
        // A tap on the outer container closes the sheet without saving anything.
        binding.container.setOnClickListener(this::onCancelClicked)
        selectedSubLocation = arguments?.getParcelable(SUB_LOCATIION_INFO)
        imageTypes = arguments?.getParcelableArrayList<VehicleConditionImageTypeUiModel>(IMAGE_TYPES)?.toList()
            ?: emptyList()

        // With types available, the label and chip row are shown with no chip marked; without
        // them, both are hidden.
        selectedSubLocation?.let {
            if (!it.vehicleConditionTypeList.isNullOrEmpty()) {
                binding.whatText.visibility = View.VISIBLE
                binding.typeFlexbox.visibility = View.VISIBLE
                addTypeChips()
            } else {
                binding.whatText.visibility = View.GONE
                binding.typeFlexbox.visibility = View.GONE
            }
        }

        // No type is selected at this point, so this always leaves save disabled.
        updateSubmitButton()
        binding.saveButton.setOnClickListener(this::onSaveClicked)
        binding.moreInfoEdit.setOnFocusChangeListener { v, hasFocus ->
            onDescriptionFocusChanged(v, hasFocus)
        }
        binding.moreInfoEdit.setOnTouchListener { v, event ->
            onDescriptionTouched(v, event)
        }

        // A sub-location without types can never get a selectedType, so save is enabled here
        // directly; otherwise it would stay disabled for good.
        if (selectedSubLocation?.vehicleConditionTypeList.isNullOrEmpty()) {
            binding.saveButton.isEnabled = true
        }

        binding.damagePhotos.startTakingPhotosButton.setOnClickListener(this::onAddPhotoClicked)
    }

    /**
     * Save needs a type, plus a size when the type has a non-empty size list, plus images.
     * Example: a type with sizes, no size picked gives false; after a size pick, a type that
     * accepts images still needs every image type to be optional or at least one photo returned.
     */
    private fun updateSubmitButton() {
        val type = selectedType
        var isEnabled = type != null &&
            (type.hasSizes.not() || type.vehicleConditionSizeUiModelList.isNullOrEmpty() || selectedSize != null)

        //check if images are complete
        val isImagesComplete = (type != null && !type.acceptImages) || allImageTypesComplete() || hasPhotos
        isEnabled = isEnabled && isImagesComplete
        binding.saveButton.isEnabled = isEnabled
    }

    private fun allImageTypesComplete(): Boolean {
        // all() on an empty list is true, so having no image types counts as complete.
        return imageTypes.all { it.isOptional }
    }

    /**
     * Scoping to the activity shares one view model instance with everything else using the same
     * activity; the factory gets a Geocoder in the device's default locale.
     */
    private fun initViewModel() {
        activity?.let {
            damageReportViewModel = ViewModelProvider(
                requireActivity(),
                LocationRepositoryProvider(
                    it.application,
                    geocoder = Geocoder(it, Locale.getDefault())
                )
            ).get(DamageReportViewModel::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored; missing data or a missing extra yields null, which
        // showSavedImages treats as no photos.
        when (requestCode) {
            REQUEST_CODE_PHOTO_CAPTURE -> {
                val savedImages = data
                    ?.extras
                    ?.getSparseParcelableArray<Uri>(EXTRA_SAVED_IMAGE_URIS)
                showSavedImages(savedImages)
            }
            else -> {}
        }
    }

    private fun openPhotoCapture() {
        // The image types are passed along so the capture activity gets the same list this sheet
        // uses to caption thumbnails.
        val intent = DamagePhotoCaptureActivity.createIntent(
            requireContext(),
            imageTypes
        )
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE)
    }

    private fun expandBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        // design_bottom_sheet is Material's id for the sheet container inside a BottomSheetDialog.
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            val bottomSheetBehaviour = BottomSheetBehavior.from(it)
            bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
            // Skipping the collapsed state means dragging down hides the sheet instead of stopping
            // at its peek height.
            bottomSheetBehaviour.setSkipCollapsed(true)
        }
    }

    /**
     * Chips are recreated rather than updated, so both rows are cleared and the type row is
     * rebuilt with the new type marked, which also sets the photo section from its acceptImages
     * flag.
     */
    override fun onDamageTypeSelected(vehicleConditionTypeUiModel: VehicleConditionTypeUiModel) {
        binding.typeFlexbox.removeAllViews()
        binding.sizeFlexbox.removeAllViews()
        selectedType = vehicleConditionTypeUiModel
        addTypeChips(selectedType)

        if (vehicleConditionTypeUiModel.hasSizes && !vehicleConditionTypeUiModel.vehicleConditionSizeUiModelList.isNullOrEmpty()) {
            binding.sizePlaceholder.visibility = View.VISIBLE
            binding.sizeFlexbox.visibility = View.VISIBLE
            // a size picked for a previous type no longer applies
            selectedSize = null
            // The size row is rebuilt with no chip marked, matching the cleared selectedSize.
            addSizeChips()
        } else {
            binding.sizePlaceholder.visibility = View.GONE
            binding.sizeFlexbox.visibility = View.GONE
            selectedSize = null
        }
        updateSubmitButton()
    }

    /**
     * Only the size row is rebuilt; the type row and its selection stay as they are.
     */
    override fun onDamageSizeSelected(vehicleConditionSize: VehicleConditionSizeUiModel) {
        binding.sizeFlexbox.removeAllViews()
        selectedSize = vehicleConditionSize
        addSizeChips(selectedSize)

        updateSubmitButton()
    }

    private fun onCancelClicked(unused: View) {
        dismiss()
    }

    private fun onSaveClicked(unused: View) {
        // The keyboard is hidden before the sheet is dismissed.
        KeyboardUtils.hideKeyboardForViews(requireContext(), binding.moreInfoEdit)

        val locationId = arguments?.getString(LOCATION_ID)
        val currentTime = System.currentTimeMillis()
        // Links the incident to its photos. Example: locationId "L1", sub-location id 7 and time
        // 123456 give "L1_7_123456"; a missing value appears as "null" in the string.
        val incidentLocationIdentifier = "${locationId}_${selectedSubLocation?.id}_$currentTime"

        damageReportViewModel.selectIncident(
            VehicleIncidentUiModel(
                conditionTypeId = selectedType?.id,
                locationId = locationId,
                locationI18nKey = arguments?.getString(LOCATION_I18NKEY),
                locationName = arguments?.getString(LOCATION_NAME),
                conditionTypeName = selectedType?.name,
                conditionTypeI18nKey = selectedType?.i18nKey,
                description = binding.moreInfoEdit.text.toString(),
                subLocationId = selectedSubLocation?.id,
                subLocationName = selectedSubLocation?.name,
                subLocationI18nKey = selectedSubLocation?.i18nKey,
                sizeId = selectedSize?.id,
                sizeName = selectedSize?.name,
                sizeI18nKey = selectedSize?.i18nKey,
                hasPhotosAttached = hasPhotos,
                damagePhotosUuid = incidentLocationIdentifier
            )
        )
        // Photos are saved only when the capture activity returned a non-empty array, since
        // showSavedImages nulls this otherwise.
        savedImageUris?.let {
            damageReportViewModel.saveDamagePhotos(it, incidentLocationIdentifier)
        }

        dismiss()
    }

    /**
     * Focus and touch both scroll down so the description field ends up in view.
     */
    private fun onDescriptionFocusChanged(unused: View, hasFocus: Boolean) {
        if (hasFocus) {
            scrollToDescription()
        }
    }

    private fun onDescriptionTouched(unused: View, unusedEvent: MotionEvent): Boolean {
        scrollToDescription()
        // Returning false leaves the touch unconsumed, so the text field still handles it
        // normally.
        return false
    }

    private fun onAddPhotoClicked(unused: View) {
        openPhotoCapture()
    }

    private fun scrollToDescription() {
        // The scroll is posted 100 ms later rather than run at once, so it happens after the
        // current event has finished.
        binding.scrollView.postDelayed(
            {
                scrollToBottom()
            },
            100
        )
    }

    private fun scrollToBottom() {
        binding.scrollView.run { fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * With a null selection no chip's selected state is touched; every chip reports taps back to
     * this fragment through the listener.
     */
    private fun addTypeChips(selectedType: VehicleConditionTypeUiModel? = null) {
        selectedSubLocation?.vehicleConditionTypeList?.forEach {
            val damageTypeAndSizeChip = DamageTypeAndSizeChip(requireContext())

            damageTypeAndSizeChip.setDamageTypeData(it)
            if (selectedType != null) {
                if (it.id == selectedType.id) {
                    damageTypeAndSizeChip.isSelected = true
                    //This will show photos section
                    setPhotoSectionVisible(selectedType.acceptImages)
                } else {
                    damageTypeAndSizeChip.isSelected = false
                }
            }
            damageTypeAndSizeChip.setDamageTypeAndSizeChipListener(this)
            binding.typeFlexbox.addView(damageTypeAndSizeChip)
        }
    }

    /**
     * Builds one chip per size of the selected type, marking the chip whose id matches the given
     * size.
     */
    private fun addSizeChips(selectedSize: VehicleConditionSizeUiModel? = null) {
        selectedType?.vehicleConditionSizeUiModelList?.forEach {
            val damageTypeAndSizeChip = DamageTypeAndSizeChip(requireContext())

            damageTypeAndSizeChip.setDamageSizeData(it)
            if (selectedSize != null) {
                if (it.id == selectedSize.id) {
                    damageTypeAndSizeChip.isSelected = true
                } else {
                    damageTypeAndSizeChip.isSelected = false
                }
            }
            damageTypeAndSizeChip.setDamageTypeAndSizeChipListener(this)
            binding.sizeFlexbox.addView(damageTypeAndSizeChip)
        }
    }

    private fun showSavedImages(savedImages: SparseArray<Uri>?) {
        // Old thumbnails are removed first, so each result replaces the shown photos instead of
        // adding to them.
        binding.damagePhotos.thumbnailsLayout.removeAllViews()
        savedImages?.let {
            if (it.size() != 0) {
                for (position in 0 until it.size()) {
                    val uri = it.valueAt(position)
                    // The key is the image type's orderOfImage. Example: an entry with key 2 is
                    // captioned with the title of the image type whose orderOfImage is 2, or left
                    // blank if none matches.
                    val orderOfImage = it.keyAt(position)
                    val damagePhotosThumbnail = DamagePhotosThumbnailView(binding.damagePhotos.thumbnailsLayout.context)
                    val imageTypeUiModel = imageTypes.find { it.orderOfImage == orderOfImage }

                    damagePhotosThumbnail.setPhoto(uri, imageTypeUiModel?.title.orEmpty())
                    binding.damagePhotos.thumbnailsLayout.addView(damagePhotosThumbnail)
                }
            }
        }

        // Null and empty are treated alike: the start button returns, stored URIs are dropped and
        // hasPhotos is cleared before the save rule is rechecked.
        if (savedImages == null || savedImages.size() == 0) {
            binding.damagePhotos.thumbnailsLayout.visibility = View.GONE
            binding.damagePhotos.startTakingPhotosButton.visibility = View.VISIBLE
            savedImageUris = null
            hasPhotos = false
        } else {
            savedImageUris = savedImages
            binding.damagePhotos.thumbnailsLayout.visibility = View.VISIBLE
            binding.damagePhotos.startTakingPhotosButton.visibility = View.GONE
            hasPhotos = true
        }
        updateSubmitButton()
    }

    private fun setPhotoSectionVisible(isVisible: Boolean) {
        binding.damagePhotos.rootLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Argument and result keys; the public ones can be used by other classes to fill or read the
     * same bundles.
     */
    companion object {
        const val SUB_LOCATIION_INFO = "SUB_LOCATIION_INFO"
        private const val IMAGE_TYPES = "IMAGE_TYPES"
        const val REQUEST_CODE_PHOTO_CAPTURE = 1
        const val EXTRA_SAVED_IMAGE_URIS = "EXTRA_SAVED_IMAGE_URIS"
        const val LOCATION_ID = "LOCATION_ID"
        const val LOCATION_I18NKEY = "LOCATION_I18NKEY"
        const val LOCATION_NAME = "LOCATION_NAME"

        fun newInstance(
            vehicleConditionSubLocationUiModel: VehicleConditionSubLocationUiModel,
            vehicleConditionImageTypeUiModels: List<VehicleConditionImageTypeUiModel>,
            locationId: String?,
            locationI18nKey: String?,
            locationName: String?
        ): DamageSizeFragment {
            val damageSizeFragment = DamageSizeFragment()
            val arguments = Bundle()

            arguments.putParcelable(
                SUB_LOCATIION_INFO,
                vehicleConditionSubLocationUiModel
            )
            // putParcelableArrayList only accepts an ArrayList, so the list is copied into one.
            arguments.putParcelableArrayList(
                IMAGE_TYPES,
                ArrayList(vehicleConditionImageTypeUiModels)
            )
            // The three location strings may be null and are read back as null in onSaveClicked.
            arguments.putString(LOCATION_ID, locationId)
            arguments.putString(LOCATION_I18NKEY, locationI18nKey)
            arguments.putString(LOCATION_NAME, locationName)
            damageSizeFragment.arguments = arguments
            return damageSizeFragment
        }
    }
}
