/*
 * Steps through vehicle photo types in ascending orderOfImage, storing one captured Uri per type
 * and reporting progress through state. setImageTypes must first run with a non-empty list before
 * isLastImageType, advanceToNextImage or onImageCaptured, because they read the lateinit current
 * type. Each capture is keyed by the current type's order. Then either the next type is chosen or
 * ResultComplete is posted with the stored Uris.
 */
package app.viewmodel

import android.app.Application
import android.net.Uri
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.massiv.model.VehicleConditionImageTypeUiModel
import java.io.IOException
import androidx.core.net.toFile

class VehicleConditionViewModel(application: Application) : BaseViewModel(application)  {
    private val mutableState = MutableLiveData<CaptureState>()
    val state: LiveData<CaptureState>
        get() = mutableState
    private var imageTypes : List<VehicleConditionImageTypeUiModel> = emptyList()
    private lateinit var currentImageType : VehicleConditionImageTypeUiModel
    private val savedImageUris = SparseArray<Uri>()

    fun getImageTypeOptions(optionalText: String) : Map<Int, String> {
        // Keys each label by orderOfImage and falls back to the name when instructions are empty.
        // An optional type named Front with optionalText (optional) becomes Front (optional).
        // Types sharing an order keep only the last label.
        return imageTypes.associate { imageType ->
            val name = imageType.localisedInstructions.ifEmpty { imageType.name }
            val position = imageType.orderOfImage

            val nameString = if (imageType.isOptional) "%s %s".format(name, optionalText) else name

            Pair(position, nameString)
        }
    }

    /**
     * Sets the image types to be captured.
     *
     * Note that the imageType list will be sorted by its orderOfImages.
     *
     * And then sets the current image type to the first one in the list.
     */
    fun setImageTypes(imageTypes: List<VehicleConditionImageTypeUiModel>) {
        // An empty list posts NoImagesState and leaves any earlier list and current type as they
        // were.
        if(imageTypes.isEmpty()) {
            mutableState.postValue(CaptureState.NoImagesState)
        } else {
            this.imageTypes = imageTypes.sortedWith(ImageTypeComparator())
            this.currentImageType = this.imageTypes.first()
        }
    }

    val isCurrentImageOptional get() = if(this::currentImageType.isInitialized) {
        currentImageType.isOptional
    } else {
        false
    }

    /**
     * True when the current order equals the highest one, since the list is kept sorted.
     */
    val isLastImageType get() = this.currentImageType.orderOfImage == imageTypes.last().orderOfImage

    fun advanceToNextImage() {
        // Because the list is sorted, this finds the next higher order. With orders 1, 2, 4 and
        // current 2 it picks 4; from 4 it finds none and completes.
        val nextImageType = imageTypes.firstOrNull {
            it.orderOfImage > currentImageType.orderOfImage
        }


        if (nextImageType != null){
            currentImageType = nextImageType
            mutableState.postValue(CaptureState.NextImageState)
        } else {
            mutableState.postValue(CaptureState.ResultComplete(savedImageUris))
        }
    }

    private fun saveImageUri(uri: Uri) {
        // A retaken photo for the same order replaces the earlier Uri.
        savedImageUris.put(currentImageType.orderOfImage, uri)
    }

    fun onImageCaptured(uri: Uri) {
        saveImageUri(uri)
        advanceToNextImage()
    }

    fun refreshResultState() {
        if (savedImageUris.size() != 0) {
            mutableState.postValue(CaptureState.HasImagesState)
        } else {
            mutableState.postValue(CaptureState.NoImagesState)
        }
    }

    fun deleteSavedImages() {
        val countImages = savedImageUris.size()
        if (countImages > 0) {
            for (i in 0 until countImages) {
                val position = savedImageUris.keyAt(i) // the key is the image's position
                val uri = savedImageUris.valueAt(i) // get the value so we can delete the file
                try {
                    // toFile needs a file-scheme Uri. Every file is attempted before the array is
                    // cleared below.
                    uri.toFile().delete()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        savedImageUris.clear()
    }

    sealed class CaptureState {
        object HasImagesState : CaptureState()
        object NoImagesState : CaptureState()
        object NextImageState : CaptureState()
        /**
         * Holds the view model's own array rather than a copy, so deleteSavedImages empties it
         * too.
         */
        data class ResultComplete(val savedImageUris: SparseArray<Uri>) : CaptureState()
    }

    class ImageTypeComparator : Comparator<VehicleConditionImageTypeUiModel> {
        override fun compare(o1: VehicleConditionImageTypeUiModel, o2: VehicleConditionImageTypeUiModel): Int {
            return compareValues(o1.orderOfImage, o2.orderOfImage)
        }

    }
}
