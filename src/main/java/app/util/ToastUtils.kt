/*
 * Shows a message in a long toast; the message is given as text or as a string resource that is
 * resolved through the context first.
 */
package app.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    @JvmStatic
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun show(context: Context, @StringRes messageResId: Int) {
        show(context, context.getString(messageResId))
    }
}
