/*
 * Signals a JOSE error caused by an invalid argument, carrying a message.
 */
package crypto.jose;

/**
 * JOSE argument exception.
 *
 */
public class ArgumentException extends JoseException {


    public ArgumentException(String message) {

        super(message);
    }
}
