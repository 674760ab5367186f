/*
 * Answers an authenticate call: the result, cast to SdkAuthenticateResponse, yields the token for
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;

public abstract class LogTag<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(String token);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkAuthenticateResponse) result).getToken());
    }
}
