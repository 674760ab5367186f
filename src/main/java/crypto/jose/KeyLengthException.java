package crypto.jose;

/**
 * Key length exception.
 *
 */
public class KeyLengthException extends ArgumentException {


    /**
     * Creates a new key length exception.
     *
     * @param message A message describing the exception.
     */
    public KeyLengthException(String message) {

        super(message);
    }


    /**
     * Creates a new key length exception.
     *
     * @param length    The required key length in bits, if 0 not printed.
     * @param algorithm The algorithm the key will be used with, {@code null} if not printed.
     */
    public KeyLengthException(int length, Algorithm algorithm) {

        super((length > 0 ? "The expected key length is " + length + " bits" : "Unexpected key length") + (algorithm != null ? " (for " + algorithm + " algorithm)" : ""));
    }
}
