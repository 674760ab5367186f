/*
 * Stand-in for cwac-netsecurity (not served). That library backports the manifest's network security
 * configuration to Android 6 and older; on newer Android the platform applies it itself, so this
 * stand-in only records the request and leaves OkHttp's trust as the platform sets it.
 */
package com.commonsware.cwac.netsecurity;

import android.content.Context;

public class TrustManagerBuilder {
    boolean manifestConfig;

    public TrustManagerBuilder withManifestConfig(Context context) {
        manifestConfig = true;
        return this;
    }
}
