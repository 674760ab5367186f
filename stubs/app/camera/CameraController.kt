/*
 * Stand-in for the app's camera (a device, and the Fotoapparat-style camera library behind it, which is not served):
 * start/stop do nothing and takePicture hands back a plain picture of the given size (a grey 1600x1000 frame),
 * so the photo steps that use it go on as with a real camera.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import capture.CapturedPhoto
import io.fotoapparat.view.CameraView

/** Which lens the camera opens, picked from the lenses the device has. */
enum class LensPosition { BACK, FRONT }

class Resolution(val width: Int, val height: Int)

/** A taken picture at the resolution asked for, with the rotation the device reports. */
class Frame(val bitmap: Bitmap, val rotation: Int)

/** A result of the camera, handed on step by step. */
class PendingResult<T>(private val value: T) {
    fun <R> map(transform: (T) -> R): PendingResult<R> = PendingResult(transform(value))
    fun onSuccess(callback: (T) -> Unit) = callback(value)
}

class PhotoResult(private val width: Int, private val height: Int) {
    fun process(scale: (Resolution) -> Resolution): PendingResult<Frame> {
        val size = scale(Resolution(width, height))
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GRAY)
        return PendingResult(Frame(bitmap, 0))
    }
}

class CameraController(
    context: Context,
    previewView: CameraView,
    filter: (Iterable<LensPosition>) -> LensPosition?,
    onPhotoCaptured: (CapturedPhoto) -> Unit
) {
    val lens: LensPosition? = filter(LensPosition.values().asIterable())

    fun start() {}

    fun stop() {}

    fun takePicture(): PhotoResult = PhotoResult(1600, 1000)
}
