/*
 * Answers a token generation call: the result, cast to SdkGetTokensResponse, yields the key handed
 * to onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.response.SdkGetTokensResponse;

public abstract class GenerateTokenResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(RestKey key);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkGetTokensResponse) result).getKey());
    }
}
