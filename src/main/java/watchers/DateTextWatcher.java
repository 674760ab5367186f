package watchers;

/**
 * Writes a card expiry date as MM/YY while it is typed.
 */
public class DateTextWatcher extends GroupingTextWatcher {

    public DateTextWatcher() {
        super("\\D", "/", 4, 2);
    }
}
