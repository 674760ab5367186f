/*
 * Answers an RTC time call: the result, cast to SdkRtcTimeResponse, yields the time string for
 * onSuccess; subclasses can read hasTimeFromServer.
 */
package callback;

import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;

public abstract class FlaggedCallback<T> extends CommonResponseCallback<T> {

    protected final boolean hasTimeFromServer;

    public FlaggedCallback(boolean hasTimeFromServer) {
        this.hasTimeFromServer = hasTimeFromServer;
    }

    public abstract void onSuccess(String time);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkRtcTimeResponse) result).getTime());
    }
}
