/*
 * Answers a create-key call: the result, cast to SdkCreateKeyResponse, yields the key handed to
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkCreateKeyResponse;

public abstract class RetryingCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkCreateKeyResponse) result).getKey());
    }
}
