package security;

import android.content.Context;

import apiconfig.ApiConfig;

/** Whether the NFC key may hand out its tokens: the device's keycore session is open (the access device is authorised). */
public class OtaSecurityManager {
    private final ApiConfig config = new ApiConfig();

    public OtaSecurityManager(Context context) {
    }

    public boolean isAuthorized() {
        return config.isAuthenticated();
    }
}
