package watchers;

import android.widget.EditText;

/**
 * Writes a date field as MM/DD/YYYY while it is typed.
 */
public class DateInputTextWatcher extends GroupingTextWatcher {

    public DateInputTextWatcher(EditText editText) {
        super("\\D", "/", 8, 2, 4);
    }
}
