/*
 * Signals integer overflow as a y5.CryptoException with a fixed message.
 */
package app.stepup;

public final class IntegerOverflowException extends y5.CryptoException {
    public IntegerOverflowException() {
        super("Integer overflow");
    }
}
