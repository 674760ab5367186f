package app.verification

import capture.CapturedPhoto
import com.lordedex.api.domain.verification.model.DocumentSpecification
import java.io.File

/** Told by the photo step of the manual identity verification what the camera is doing and what it took. */
interface CaptureListener {
    fun setLoading(capturing: Boolean)
    fun uploadDocument(documentSpecification: DocumentSpecification?, documentFile: File)
    fun onError(error: CapturedPhoto)
    fun onSkip()
}
