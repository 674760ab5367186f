package apiconfig;

/**
 * What the keycore client signs and sends with each call: the application, the access device's key and secret
 * (the device token), the session secret keycore hands out on authentication, and timeouts set by the app.
 */
public class ApiConfig {
    private static String appId = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String sessionSecret = "";
    private static boolean authenticated = false;
    private static int connectTimeout = -1;
    private static int readTimeout = -1;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String id) {
        appId = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /** The access device's token is both its key and its secret until keycore hands out a session secret. */
    public void setAccessDevice(String deviceToken) {
        appKey = deviceToken;
        appSecret = deviceToken;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public void setSessionSecret(String secret) {
        sessionSecret = secret;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean value) {
        authenticated = value;
        if (!value) sessionSecret = "";
    }

    public void setTimeouts(int connect, int read) {
        connectTimeout = connect;
        readTimeout = read;
    }

    public long getConnectTimeout(long defaultTimeout) {
        return connectTimeout > 0 ? connectTimeout : defaultTimeout;
    }

    public long getReadTimeout(long defaultTimeout) {
        return readTimeout > 0 ? readTimeout : defaultTimeout;
    }
}
