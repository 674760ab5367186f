/* Stand-in for OneTrust's OTResponse (see OTPublishersHeadlessSDK): what startSDK answers. */
package com.onetrust.otpublishers.headless.Public.Response;

/**
 * Unlike OneTrust's class, this stub has no getters for these fields.
 */
public class OTResponse {
    private final String responseType;
    private final int responseCode;
    private final String responseMessage;
    private final String responseData;

    public OTResponse(String responseType, int responseCode, String responseMessage, String responseData) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }
}
