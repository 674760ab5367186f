package text

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan

/** Turns text into an [Editable] for `EditText.setText`. */
object EditableUtils {
    @JvmStatic
    fun toEditable(text: String): Editable = Editable.Factory.getInstance().newEditable(text)

    /** The text struck through, as a former (base) price is shown beside the discounted one. */
    @JvmStatic
    fun format(text: String): Editable =
        SpannableStringBuilder(text).apply { setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
