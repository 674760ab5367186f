/*
 * Answers an enable-key call: the result, cast to SdkEnableKeyResponse, yields the key handed to
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;

public abstract class ResultCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkEnableKeyResponse) result).getKey());
    }
}
