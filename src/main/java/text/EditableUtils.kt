package text

import android.text.Editable

/** Turns text into an [Editable] for `EditText.setText`. */
object EditableUtils {
    @JvmStatic
    fun toEditable(text: String): Editable = Editable.Factory.getInstance().newEditable(text)
}
