package watchers;

import android.widget.EditText;

/**
 * Writes a card number in groups of four digits: "4111 1111 1111 1111" (at most 19 digits).
 */
public class CardNumberTextWatcher extends GroupingTextWatcher {

    public CardNumberTextWatcher(EditText editText) {
        super("\\D", " ", 19, 4, 8, 12, 16);
    }
}
