/*
 * Declares a token service: callers can ask for a token as an asynchronous Task, read one
 * directly, send a named payload (which may throw IOException), and register a listener that is
 * handed tokens.
 */
package app.auth;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

@KeepForSdk
public interface TokenClient {
    @KeepForSdk interface TokenListener {
        @KeepForSdk void  onToken(String token);
    }

    @KeepForSdk Task<String> requestToken();

    @KeepForSdk String getToken();

    @KeepForSdk void sendMessage(String name, String payload) throws IOException;

    @KeepForSdk void registerListener(TokenListener listener);

}
