package crypto.jose;

/**
 * Invalid JOSE key type (wrong class) exception.
 *
 */
public class InvalidKeyTypeException extends ArgumentException {


    /**
     * Creates a new invalid JOSE key type (wrong class) exception.
     *
     * @param type The required type as a class.
     */
    public InvalidKeyTypeException(Class<? extends java.security.Key> type) {

        super("Invalid key: Must be an instance of " + type);
    }
}
