/*
 * Declares a crypto provider that decrypts JWE ciphertext from a header and key holder, returning
 * a boolean.
 */
package crypto.jose;

import provider.CryptoProvider;
import security.KeyHolder;

public interface Decrypter extends CryptoProvider {

    boolean decrypt(JweHeader jweHeader, byte[] ciphertextEncrypted, KeyHolder keyHolder) throws JoseException;
}
