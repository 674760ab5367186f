package watchers;

import android.widget.EditText;

/**
 * Writes a membership number in groups of four letters or digits, as printed on the card; readers strip the spaces.
 */
public class ExceptionLogger extends GroupingTextWatcher {

    public ExceptionLogger(EditText editText) {
        super("[^A-Za-z0-9]", " ", Integer.MAX_VALUE, 4, 8, 12, 16, 20, 24, 28);
    }
}
