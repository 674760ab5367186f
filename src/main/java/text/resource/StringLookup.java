package text.resource;

/**
 * Encapsulates string loading functionality without depending on a context.
 */
public interface StringLookup {
    public String getString(int resId);
}
