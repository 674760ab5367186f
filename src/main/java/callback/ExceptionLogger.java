/*
 * Answers an end-key call: the result, cast to SdkEndKeyResponse, yields the key handed to
 * onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;

public abstract class ExceptionLogger<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkEndKeyResponse) result).getKey());
    }
}
