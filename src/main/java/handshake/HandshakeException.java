/*
 * Checked exception for handshake failures with the usual message and cause constructors; its
 * untyped public payload is set by none of them.
 */
package handshake;

public class HandshakeException extends Exception {

    public Object payload;

    public HandshakeException(String message) {
        super(message);
    }

    public HandshakeException(String message, Throwable cause) {
        super(message, cause);
    }

    public HandshakeException(Throwable cause) {
        super(cause);
    }
}
