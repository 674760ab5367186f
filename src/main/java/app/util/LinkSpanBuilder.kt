package app.util

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan

/**
 * Builds a text made of the start string, a space and the linkable string,
 * where only the linkable part is clickable and underlined.
 * This class separates the non-clickable text from the linkable part
 */
class LinkSpanBuilder {
    fun buildLinkedText(
        startString: String,
        linkableString: String,
        clickableSpan: ClickableSpan
    ): SpannableStringBuilder {
        val linkedSpannable = SpannableString(linkableString).apply {
            setSpan(clickableSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), 0, length, 0)
        }

        return SpannableStringBuilder(startString).apply {
            append(" ")
            append(linkedSpannable)
        }
    }
}
