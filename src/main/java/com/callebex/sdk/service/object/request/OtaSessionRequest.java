/*
 * Session request holding a device token, created only through AccessDeviceBuilder because the
 * constructor is private. The builder copies the token and records whether it was present as the
 * request's validity flag.
 */
package com.callebex.sdk.service.object.request;

public class OtaSessionRequest
{
    private String          apiKey;
    private String          appId;
    private String          deviceRsaPublicKey;
    private String          deviceToken;
    private String          deviceUuid;
    private boolean         isValid;
    private String          locale;
    private String          secretKey;
    private String          secretResponse;
    private String          tokenApi;
    private String          userExtId;
    private Long            userId;

    public String getApiKey() {
        return apiKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isValid() {
        return isValid;
    }

    private OtaSessionRequest(String deviceToken, boolean isValid) {
        this.deviceToken = deviceToken;
        this.isValid    = isValid;
    }

    public static class AccessDeviceBuilder implements RequestValidator
    {
        private String _deviceToken;

        public AccessDeviceBuilder(String deviceToken) {
            this._deviceToken   = deviceToken;
        }

        public OtaSessionRequest create() {
            return new OtaSessionRequest(_deviceToken, isValid());
        }

        @Override
        public boolean isValid() {
            // A null token yields a request whose isValid() is false; create() still returns it
            // rather than throwing.
            return _deviceToken != null;
        }
    }
}
