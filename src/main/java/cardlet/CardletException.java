package cardlet;

import apdu.LogTag;

/** A command the NFC key refuses, with the status word it answers. */
public class CardletException extends Exception {
    private final LogTag statusWord;

    public CardletException(String message, LogTag statusWord) {
        super(message);
        this.statusWord = statusWord;
    }

    public LogTag getStatusWord() {
        return statusWord;
    }
}
