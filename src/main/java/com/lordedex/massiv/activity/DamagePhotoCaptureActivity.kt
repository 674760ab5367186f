/*
 * Runs a step-by-step photo capture in which the view model owns the image types and the saved
 * photos, and its CaptureState decides what this screen does next. Each photo is written as a JPEG
 * to the cache directory, shown as a preview and passed to the view model on Next. The camera runs
 * only between onStart and onStop, and Close deletes the saved images and cancels.
 */
package com.lordedex.massiv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity
import app.camera.CameraController
import app.ui.binding.DamagePhotoCaptureBinding
import app.viewmodel.VehicleConditionViewModel
import com.gigcarshare.R
import com.lordedex.massiv.fragment.DamageSizeFragment
import com.lordedex.massiv.model.VehicleConditionImageTypeUiModel
import io.fotoapparat.view.CameraView
import java.io.File

/**
 * Takes the damage photos, one step per image type in their order; an optional one may be skipped. Hands the taken
 * photos back by their order as [DamageSizeFragment.EXTRA_SAVED_IMAGE_URIS].
 */
class DamagePhotoCaptureActivity : AppCompatActivity() {

    private lateinit var binding: DamagePhotoCaptureBinding
    private lateinit var cameraController: CameraController
    private val viewModel by lazy { ViewModelProvider(this).get(VehicleConditionViewModel::class.java) }
    /**
     * Null while the camera is shown, so Next does nothing until a photo has been taken.
     */
    private var takenPhoto: Uri? = null
    /**
     * Sorted step keys from the image type options; step is an index into this list.
     */
    private var steps: List<Int> = emptyList()
    private var step = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DamagePhotoCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val cameraView = CameraView(this)
        binding.viewFinder.addView(cameraView)
        // The third argument picks the first entry of the list it receives, or null when that list
        // is empty.
        cameraController = CameraController(this, cameraView, { it.firstOrNull() }, {})

        viewModel.state.observe(this, ::onStateChanged)
        // A missing extra becomes an empty list.
        viewModel.setImageTypes(intent.getParcelableArrayListExtra<VehicleConditionImageTypeUiModel>(EXTRA_IMAGE_TYPES).orEmpty())
        val options = viewModel.getImageTypeOptions(getString(R.string.damage_photo_optional))
        // Keys {2, 0, 1} become [0, 1, 2], the order in which the indicator steps.
        steps = options.keys.sorted()
        binding.damagePhotosStepsIndicator.setSteps(options)

        binding.btnClose.setOnClickListener { onCloseClicked() }
        binding.imageCaptureButton.setOnClickListener { takePhoto() }
        binding.btnRetake.setOnClickListener { showCapture() }
        binding.btnNext.setOnClickListener { takenPhoto?.let(viewModel::onImageCaptured) }
        binding.btnSkip.setOnClickListener { viewModel.advanceToNextImage() }
        showCapture()
    }

    override fun onStart() {
        super.onStart()
        cameraController.start()
    }

    override fun onStop() {
        super.onStop()
        cameraController.stop()
    }

    private fun onStateChanged(state: VehicleConditionViewModel.CaptureState) {
        // NoImagesState and HasImagesState finish without setting a result, so the caller gets
        // RESULT_CANCELED.
        when (state) {
            is VehicleConditionViewModel.CaptureState.NextImageState -> {
                // Raised before showCapture so the indicator moves to the next key; past the end,
                // getOrNull leaves the indicator where it is.
                step++
                showCapture()
            }
            is VehicleConditionViewModel.CaptureState.ResultComplete -> {
                setResult(Activity.RESULT_OK, Intent().putExtras(Bundle().apply {
                    putSparseParcelableArray(DamageSizeFragment.EXTRA_SAVED_IMAGE_URIS, state.savedImageUris)
                }))
                finish()
            }
            is VehicleConditionViewModel.CaptureState.NoImagesState,
            is VehicleConditionViewModel.CaptureState.HasImagesState -> finish()
        }
    }

    /** The camera again, at the current step. */
    private fun showCapture() {
        // This also makes Retake drop the photo in the preview.
        takenPhoto = null
        binding.layoutPhotoPreview.visibility = View.GONE
        binding.imageCaptureButton.visibility = View.VISIBLE
        // Skip is offered only when the current image type is optional.
        binding.btnSkip.visibility = if (viewModel.isCurrentImageOptional) View.VISIBLE else View.GONE
        steps.getOrNull(step)?.let(binding.damagePhotosStepsIndicator::setCurrentStep)
    }

    private fun takePhoto() {
        cameraController.takePicture().process { it }.onSuccess { frame ->
            val file = File(cacheDir, "damage_${System.currentTimeMillis()}.jpg")
            // Quality 90; use closes the stream even when compress fails.
            file.outputStream().use { frame.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            takenPhoto = Uri.fromFile(file)
            binding.ivPhotoPreview.setImageBitmap(frame.bitmap)
            binding.layoutPhotoPreview.visibility = View.VISIBLE
            binding.imageCaptureButton.visibility = View.GONE
        }
    }

    /** Closing drops the photos taken so far. */
    private fun onCloseClicked() {
        viewModel.deleteSavedImages()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val EXTRA_IMAGE_TYPES = "EXTRA_IMAGE_TYPES"

        /**
         * Copied into an ArrayList because this intent extra takes one.
         */
        @JvmStatic
        fun createIntent(context: Context, imageTypes: List<VehicleConditionImageTypeUiModel>): Intent =
            Intent(context, DamagePhotoCaptureActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_IMAGE_TYPES, ArrayList(imageTypes))
    }
}
