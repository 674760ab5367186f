/*
 * Runs one identity-document photo step: it shows a live camera preview, captures a frame, turns
 * it into a square JPEG in the cache directory, and then lets the user retake, submit or skip it.
 * The `DocumentSpecification` passed through `newInstance` drives most choices: the camera filter,
 * the aspect ratio of the frame, the face mask, the texts and whether Skip appears. The screen has
 * two states, capture and confirmation. It tells them apart by whether the cached photo file
 * exists and by whether `btnSave` is visible. Results reach the host only through `listener`.
 */
package app.verification

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.camera.CameraController
import app.camera.transform.originalResolution
import app.filters.baseFareFilter
import app.filters.totalFareFilter
import app.injection.ComponentHolder
import app.ui.binding.TakePhotoBinding
import app.util.PermissionHelper
import com.gigcarshare.R
import com.ixrerex.core.exceptions.MissingPermissionException
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.PhotoType
import com.lordedex.massiv.fragment.BaseFragment3
import capture.CapturedPhoto
import pub.devrel.easypermissions.AfterPermissionGranted
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.min

class IdentityPhotoFragment : BaseFragment3() {

    /**
     * Set only in `onPermissionsGranted` for `CAMERA_PERMISSION_CODE`, and read by
     * `requestCameraPermission` to pick between the sheet and a new request.
     */
    private var cameraPermissionGranted = false
    var listener: CaptureListener? = null
    private var documentSpec: DocumentSpecification? = null
    private lateinit var binding: TakePhotoBinding
    private val crashReporter: CrashReporter = CrashReporter.getInstance()
    /**
     * Resolved the first time `sendScreenEvent` runs, so it needs an attached activity. It also
     * needs an application that implements `ComponentHolder`, or the cast throws.
     */
    private val analytics: IdentityVerificationAnalytics by lazy {
        val activity = requireActivity()
        val activityComponent = (activity.application as ComponentHolder).component()
        activityComponent.identityAnalytics()
    }
    private var cameraController: CameraController? = null
    /**
     * Holds the last processed capture. Only `captureAndProcess` assigns it.
     */
    private var capturedBitmap: Bitmap? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TakePhotoBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    override fun onResume() {
        super.onResume()

        // A visible Save button means the confirmation state, where the preview must stay stopped.
        // In every other case the camera is restarted after `onPause` stopped it.
        if (binding.btnSave.visibility != View.VISIBLE) {
            launchCamera()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment created with a null specification has no serializable under `ARG_DATA`, so
        // `documentSpec` stays null and every `photoType` check falls to its non-selfie branch.
        this.arguments?.getSerializable(ARG_DATA)?.let {
            documentSpec = it as DocumentSpecification
        }
        setupClickListeners()
        // Must follow the read of `documentSpec`, because the filter depends on `photoType`. It
        // must also come before `onResume`, whose `launchCamera` goes through `cameraController?.`
        // and would do nothing without it.
        setupCamera()

        // A photo file left in the cache from an earlier visit with the same spec id brings the
        // screen straight back into confirmation.
        if (getPhotoFile().exists()) {
            showConfirmationState()
            loadSavedPhoto()
        } else {
            showCaptureState()
        }

        sendScreenEvent(getString(R.string.identity_verification_screen_shown), ANALYTICS_EVENT_TYPE_SCREEN)
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        // The flag is recorded before `super`, because the base class may call the
        // `@AfterPermissionGranted` method `launchCamera` from there.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            cameraPermissionGranted = true
        }

        super.onPermissionsGranted(requestCode, perms)
    }

    private fun setupCamera() {
        val context = requireContext()

        cameraController = CameraController(
            context = context,
            previewView = binding.cameraPreview,
            filter = if (documentSpec?.photoType == PhotoType.SELFIE) {
                totalFareFilter()
            } else {
                baseFareFilter()
            },
            onPhotoCaptured = createPhotoCallback()
        )
    }

    // Call this to crop the captured photo to square
    private fun cropToSquare(bitmap: Bitmap?): Bitmap? {
        // Rows or columns are cut evenly from both ends of the longer side. For 1000×1500
        // (width×height), diff is 500, so the result is the 1000×1000 block that starts at y =
        // 250. An odd diff drops its extra pixel at the far end.
        if (bitmap == null) return null
        val height = bitmap.height
        val width = bitmap.width
        val diff = abs(height - width)

        return when {
            diff == 0 -> bitmap
            height > width -> Bitmap.createBitmap(bitmap, 0, diff / 2, bitmap.width, bitmap.height - diff)
            else -> Bitmap.createBitmap(bitmap, diff / 2, 0, bitmap.width - diff, bitmap.height)
        }
    }

    private fun createPhotoCallback(): (CapturedPhoto) -> Unit = { photo ->
        listener?.onError(photo)
    }

    private fun showCaptureState() {
        // `INVISIBLE` keeps this view's layout space, whereas the confirmation state uses `GONE`.
        binding.viewDumbRetakePhotoButton.visibility = View.INVISIBLE
        binding.btnSave.visibility = View.GONE
        binding.btnRetakePhoto.visibility = View.GONE
        binding.btnTakePhoto.visibility = View.VISIBLE
        binding.ivTakenPhoto.visibility = View.GONE
        setTitles(false)

        // Skip is offered only when the spec explicitly says the photo is not required. A null
        // spec makes `required == false` false, so Skip is hidden.
        if (documentSpec?.required == false) {
            binding.btnSkip.visibility = View.VISIBLE
        } else {
            binding.btnSkip.visibility = View.GONE
        }

        if (documentSpec?.photoType == PhotoType.SELFIE) {
            binding.ivFaceMask.visibility = View.VISIBLE
        } else {
            binding.ivFaceMask.visibility = View.GONE
        }
        updatePreviewAspectRatio()
    }

    /**
     * `true` (from `showConfirmationState`) sets the review texts for Retake, Use and Skip.
     * `false` sets the prompt texts for Take Photo and Skip. A null `photoType` leaves all texts
     * unchanged.
     */
    private fun setTitles(isCapture: Boolean) {
        if (isCapture) {
            when (documentSpec?.photoType) {
                PhotoType.FRONT, PhotoType.BACK -> {
                    binding.tvTakePhotoDescription.text = getString(R.string.doc_verification_title)
                    binding.btnRetakePhoto.text = getString(R.string.retake_photo_button)
                    binding.btnSave.text = getString(R.string.use_photo_button)
                    binding.btnSkip.text = getString(R.string.skip_button)
                }

                PhotoType.SELFIE -> {
                    binding.tvTakePhotoDescription.text = getString(R.string.check_selfie_title)
                    binding.btnRetakePhoto.text = getString(R.string.retake_selfie_button)
                    binding.btnSave.text = getString(R.string.use_selfie_button)
                    binding.btnSkip.text = getString(R.string.skip_button)
                }

                else -> {}
            }
        } else {
            when (documentSpec?.photoType) {
                PhotoType.FRONT -> {
                    // The string resource is a format pattern that receives the document's display
                    // name.
                    binding.tvTakePhotoDescription.text =
                        getString(R.string.verification_title_front).format(documentSpec?.displayName)
                    binding.btnTakePhoto.text = getString(R.string.verification_button)
                    binding.btnSkip.text = getString(R.string.skip_button)

                }

                PhotoType.BACK -> {
                    binding.tvTakePhotoDescription.text =
                        getString(R.string.verification_title_back).format(documentSpec?.displayName)
                    binding.btnTakePhoto.text = getString(R.string.verification_button)
                    binding.btnSkip.text = getString(R.string.skip_button)

                }

                PhotoType.SELFIE -> {
                    binding.tvTakePhotoDescription.text = getString(R.string.selfie_title)
                    binding.btnTakePhoto.text = getString(R.string.selfie_button)
                    binding.btnSkip.text = getString(R.string.skip_button)
                }

                else -> {}
            }

        }
    }

    private fun updatePreviewAspectRatio() {
        binding.photoFrameCardView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // ConstraintLayout reads the ratio as width:height, so selfies get a square frame and
            // documents get a landscape 8:5 frame.
            dimensionRatio = if (documentSpec?.photoType == PhotoType.SELFIE) {
                "1.0:1.0"
            } else {
                "8.0:5.0"
            }
        }
        binding.photoFrameCardView.invalidate()
        // Changing layout params alone does not re-measure the card, so this forces a new layout
        // pass.
        binding.photoFrameCardView.requestLayout()
    }

    private fun showConfirmationState() {
        binding.viewDumbRetakePhotoButton.visibility = View.GONE
        sendScreenEvent(getString(R.string.identity_verification_confirmation_screen_shown), ANALYTICS_EVENT_TYPE_SCREEN)

        binding.btnSave.visibility = View.VISIBLE
        binding.btnRetakePhoto.visibility = View.VISIBLE
        // `INVISIBLE` rather than `GONE`, so the button keeps its space and the layout does not
        // shift between states.
        binding.btnTakePhoto.visibility = View.INVISIBLE
        binding.ivTakenPhoto.visibility = View.VISIBLE
        setTitles(true)
        if (documentSpec?.required == false) {
            binding.btnSkip.visibility = View.VISIBLE
        } else {
            binding.btnSkip.visibility = View.GONE
        }

        // Only the selfie case must hide the mask here, because `showCaptureState` already hid it
        // for other types.
        if (documentSpec?.photoType == PhotoType.SELFIE) {
            binding.ivFaceMask.visibility = View.GONE

        }
        updatePreviewAspectRatio()
    }

    private fun deleteSavedPhoto() {
        // The boolean result is ignored, so a missing file is not an error.
        getPhotoFile().delete()
    }

    private fun requestCameraPermission() {
        try {
            if (cameraPermissionGranted) {
                showCameraPermissionSheet()
            } else {
                context?.let { PermissionHelper.requestCameraPermission(this, it) }
            }
        } catch (e: MissingPermissionException) {
            crashReporter.logException(e)
            e.printStackTrace()
        }
    }
    /**
     * EasyPermissions calls this method again once every permission requested with this code is
     * granted.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    private fun launchCamera() {
        if (hasCameraPermission()) {
            cameraController?.start()
        } else {
            requestCameraPermission()
        }
    }

    /**
     * With a null spec the template gives `document-null.jpeg`, so all such fragments share one
     * file.
     */
    private fun getPhotoFileName(): String = "document-${documentSpec?.id}.jpeg"

    private fun getPhotoFile(): File {
        return File(context?.cacheDir, getPhotoFileName())
    }

    private fun hasCameraPermission(): Boolean =
        PermissionHelper.hasCameraPermission(context)

    private fun loadSavedPhoto() {
        val bitmap = BitmapFactory.decodeFile(getPhotoFile().absolutePath)
        binding.ivTakenPhoto.setImageBitmap(bitmap)
    }

    private fun skipDocument() {
        listener?.onSkip()
    }

    private fun submitPhoto() {
        stopCamera()
        listener?.uploadDocument(documentSpec, getPhotoFile())
    }

    private fun captureAndProcess() {
        // The pipeline runs: the process step stops the preview and picks the original resolution,
        // then the frame is rotated, scaled to a shorter side of 1000 px, cropped square, and
        // written to the cache file.
        val photoResult = cameraController?.takePicture()
        listener?.setLoading(false)
        photoResult
            ?.process { resolution ->
                cameraController?.stop()
                originalResolution().invoke(resolution)
            }
            ?.map { frame -> rotateBitmap(frame.bitmap, 360 - frame.rotation) }
            ?.map { bitmap -> scaleBitmap(bitmap) }
            ?.map { bitmap -> cropToSquare(bitmap) }
            ?.map { bitmap -> saveBitmapToCache(bitmap) }
            ?.onSuccess { bitmap ->
                if (bitmap != null) {
                    binding.ivTakenPhoto.setImageBitmap(bitmap)
                    // The state switch runs on the main thread because the callback may run on
                    // another thread.
                    activity?.runOnUiThread {
                        listener?.setLoading(true)
                        showConfirmationState()
                    }
                    capturedBitmap = bitmap
                }
            }
    }

    private fun stopCamera(){
        cameraController?.stop()
    }

    private fun startCaptureOrRequestPermission() {
        if (hasCameraPermission()) {
            captureAndProcess()
        } else {
            requestCameraPermission()
        }
    }
    private fun retakePhoto() {
        // The photo file is deleted last. Until then it still exists, and a recreated view would
        // reopen in confirmation.
        showCaptureState()
        launchCamera()
        deleteSavedPhoto()
    }

    private fun rotateBitmap(bitmap: Bitmap?, rotation: Int): Bitmap? = when {
        rotation != 0 && bitmap != null -> {
            val matrix = Matrix().apply {
                setRotate(rotation.toFloat(), (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
                if (documentSpec?.photoType == PhotoType.SELFIE) {
                    // For selfies, a vertical flip is applied before the rotation around the
                    // centre.
                    preScale(1f, -1f)
                }
            }
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        else -> bitmap
    }

    private fun saveBitmapToCache(bitmap: Bitmap?): Bitmap? {
        bitmap?.let {
            // The file is overwritten at JPEG quality 90, and `use` closes the stream even if
            // compression throws. The same bitmap is passed on, so the success step shows what was
            // saved.
            FileOutputStream(getPhotoFile()).use { out ->
                it.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
        }
        return bitmap
    }

    private fun scaleBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val height = bitmap.height
        val width = bitmap.width
        // Both sides are divided by the same factor, so the shorter side becomes 1000 px. For
        // 3000×4000 the factor is 3.0, giving 1000×1333. For 500×800 it is 0.5, so the image is
        // enlarged to 1000×1600.
        val scale = min(height, width).toFloat() / TARGET_SCALE_PIXEL
        return Bitmap.createScaledBitmap(bitmap, (width / scale).toInt(), (height / scale).toInt(), false)
    }

    private fun sendScreenEvent(action: String, category: String) {
        // Nothing is sent without a spec, because the analytics event needs it.
        documentSpec?.let {
            analytics.sendDocumentSpecificationUiEvent(action, category, it)
        }
    }

    private fun setupClickListeners() {
        binding.btnTakePhoto.setOnClickListener {
            startCaptureOrRequestPermission()
        }

        binding.btnRetakePhoto.setOnClickListener { retakePhoto() }

        binding.btnSave.setOnClickListener { submitPhoto() }

        binding.btnSkip.setOnClickListener { skipDocument() }
    }

    companion object {
        private const val ARG_DATA = "data_key"
        private const val CAMERA_PERMISSION_CODE = 19
        private const val ANALYTICS_EVENT_TYPE_SCREEN = "screen"
        /**
         * This is the target length in pixels for the shorter side in `scaleBitmap`.
         */
        private const val TARGET_SCALE_PIXEL = 1000f

        fun newInstance(specification: DocumentSpecification?): IdentityPhotoFragment {
            val fragment = IdentityPhotoFragment()
            val args = Bundle().apply {
                // The spec travels as a Serializable in the arguments, so it survives fragment
                // recreation, and `onViewCreated` casts it back.
                putSerializable(ARG_DATA, specification)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
