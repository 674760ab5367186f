/*
 * Stand-in for OneTrust's headless consent SDK (com.onetrust:native-sdk, not served). The real SDK downloads the
 * domain's consent data from the OneTrust CDN, which cannot be reached here: startSDK answers the callback with a
 * failure, and no consent data is made up.
 */
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
    public OTPublishersHeadlessSDK(Context context) {
    }

    public void startSDK(String cdnLocation, String domainIdentifier, String languageCode, OTSdkParams params, OTCallback callback) {
        callback.onFailure(new OTResponse("OneTrust", 0,
                "OneTrust consent data for " + domainIdentifier + " at " + cdnLocation + " is not available here", null));
    }
}
