package validator;

/**
 * A rule the text of a {@code ValidatingTextView} must meet: the view sets the value, asks {@link #isValid()} and
 * shows {@link #getErrorMessage()} when it fails.
 */
public abstract class Validator {

    protected String value = "";
    protected String errorMessage;

    protected Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public abstract boolean isValid();

    public String getErrorMessage() {
        return errorMessage;
    }
}
