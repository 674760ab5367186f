/*
 * Stand-in for CameraX's PreviewView (camera-view, not served here: 1.5.3 pulls Kotlin 1.9 and CameraX 1.5): a plain
 * FrameLayout where the camera preview would be drawn; the camera itself is the stand-in in app/camera.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
