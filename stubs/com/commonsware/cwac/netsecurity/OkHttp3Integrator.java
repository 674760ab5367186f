/*
 * Stand-in for cwac-netsecurity (not served): see TrustManagerBuilder. The platform applies the
 * manifest's network security configuration, so the OkHttp builder is left as it is.
 */
package com.commonsware.cwac.netsecurity;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import okhttp3.OkHttpClient;

public final class OkHttp3Integrator {
    private OkHttp3Integrator() {
    }

    public static OkHttpClient.Builder applyTo(TrustManagerBuilder builder, OkHttpClient.Builder okHttpBuilder)
            throws NoSuchAlgorithmException, KeyManagementException {
        return okHttpBuilder;
    }
}
