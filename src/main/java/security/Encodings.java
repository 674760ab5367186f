/*
 * Exposes the standard UTF-8 charset as a shared constant.
 */
package security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encodings {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
