/*
 * Answers a key update call: the result, cast to SdkUpdateKeyResponse, yields the key handed to
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;

public abstract class IncludeAddOnBinding<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkUpdateKeyResponse) result).getKey());
    }
}
