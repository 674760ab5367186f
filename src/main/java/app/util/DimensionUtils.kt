package app.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes

object DimensionUtils {
    /**
     * Resolves the given dimension ID to its value in pixels.
     */
    fun dimenToPx(
        @DimenRes id: Int,
        context: Context,
    ): Int {
        val dimension = context.resources.getDimension(id)
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            dimension,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Multiplies the pixel value by the screen density, truncated to a whole number.
     */
    fun scaleByDensity(pixels: Int, context: Context): Int {
        return (pixels * getDensity(context)).toInt()
    }

    /**
     * Returns the display density scale factor.
     */
    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
