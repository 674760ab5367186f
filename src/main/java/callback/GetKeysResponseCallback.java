/*
 * Answers a key list call: the result, cast to SdkGetKeysResponse, yields the list of keys handed
 * to onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.util.List;

public abstract class GetKeysResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(List<RestKey> keys);

    @Override
    protected void deliver(Object result) {
        onSuccess(((SdkGetKeysResponse) result).getKeys());
    }
}
