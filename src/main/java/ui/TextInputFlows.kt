/*
 * Exposes an edit text's trimmed contents as a StateFlow fed by a text watcher.
 */
package ui

import androidx.appcompat.widget.AppCompatEditText
import app.util.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import watchers.SimpleTextWatcher

// ---------------------------------------------------------------------------------------------
// Text Changes
// ---------------------------------------------------------------------------------------------
inline val AppCompatEditText.textChanges: StateFlow<String>
    get() {
        // Each read of this property adds another listener and returns a new flow that starts at
        // an empty string, not at the current text.
        val result = MutableStateFlow("")
        this.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(text, start, before, count)
                val searchText = text.toString()
                AppLogger.logTagged("TextInput--- also", "$text")
                // Because of trimming and StateFlow equality, typing a trailing space emits
                // nothing new.
                result.value = searchText.trim()
            }
        })
        return result
    }
