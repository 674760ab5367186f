/*
 * Answers a get-key call: the result, cast to SdkGetKeyResponse, yields the key handed to
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;

public abstract class GetKeyResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkGetKeyResponse) result).getKey());
    }
}
