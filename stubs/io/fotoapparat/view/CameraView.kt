/* Stand-in for Fotoapparat's camera preview view (not served): a plain FrameLayout where the preview would be drawn. */
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
