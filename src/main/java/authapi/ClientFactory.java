/*
 * Builds the auth API clients off the calling thread: call() probes the local module version and,
 * when needed, the remote one through Google Play services, caches both in the static
 * DynamiteVersions fields, and creates one client per nonzero value. The result is a ClientPair of
 * the non-dynamite client, the dynamite client (either may be null) and a VersionInfo holding both
 * numbers.
 */
package authapi;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.dynamite.DynamiteModule;

import java.util.Collections;
import java.util.concurrent.Callable;

import appcore.ApiCallbacks;

final class ClientFactory implements Callable {

    private final ClientOptions options;
    private final Context appContext;

    public ClientFactory(ClientOptions clientOptions, Context context) {
        this.options = clientOptions;
        this.appContext = context;
    }

    /**
     * Each client gets the object returned by options.clone() with useDynamite set on it, leaving
     * this.options itself untouched; any throwable is rethrown as is through sneakyThrow.
     */
    private final GoogleApi<ClientOptions> createClient(boolean useDynamite, Context context) {
        try {
            ClientOptions authClientSettings = (ClientOptions) this.options.clone();
            authClientSettings.useDynamite = useDynamite;
            return new AuthApiClient<>(context, AuthApi.API, authClientSettings, new ApiCallbacks());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object call() throws Exception {
        // -1 marks values not yet probed; once both are set, later calls reuse the cached numbers
        // without querying DynamiteModule again.
        if (DynamiteVersions.dynamiteSource == -1 || DynamiteVersions.dynamiteVersion == -1) {

            // Determine version of firebase_auth dynamite module
            int localVersion = DynamiteModule.getLocalVersion(this.appContext, "com.google.firebase.auth");
            int remoteVersion = 0;
            // A local version of 0 sets the remote value to 1 without asking Play services;
            // otherwise the remote version is queried only when the availability check returns 0
            // or 2, and stays 0 for any other result.
            if (localVersion == 0) {
                remoteVersion = 1;

            } else {
                int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.appContext, 12451000);
                if (isGooglePlayServicesAvailable == 0 || isGooglePlayServicesAvailable == 2) {
                    remoteVersion = DynamiteModule.getRemoteVersion(this.appContext, "com.google.android.gms.firebase_auth");
                }
            }
            DynamiteVersions.dynamiteSource = remoteVersion;
            DynamiteVersions.dynamiteVersion = localVersion;
        }
        int localModuleVersion = DynamiteVersions.dynamiteVersion;
        // Worked cases: local 0 gives remote 1, so only the non-dynamite client is built; local 5
        // with a failing availability check gives remote 0, so only the dynamite client is built.
        GoogleApi<ClientOptions> dynamiteClient = localModuleVersion != 0 ? this.createClient(true, this.appContext) : null;
        int remoteModuleVersion = DynamiteVersions.dynamiteSource;
        GoogleApi<ClientOptions> defaultClient = remoteModuleVersion != 0 ? this.createClient(false, this.appContext) : null;
        return new ClientPair<>(defaultClient, dynamiteClient, new VersionInfo(DynamiteVersions.dynamiteSource, DynamiteVersions.dynamiteVersion, Collections.emptyMap()));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged whether checked
        // or not.
        throw (T) thrown;
    }
}
