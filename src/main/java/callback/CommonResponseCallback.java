/*
 * Splits a Retrofit answer into deliver(result) or onFailure(status, apiCode); subclasses cast the
 * result in deliver and call their own onSuccess. Bodies of type SdkCommonResponse are unwrapped
 * to getOtaResult, and other bodies pass on as they are.
 */
package callback;

import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.rest.RestServerError;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A keycore call's answer: its result on success, else the HTTP status and the server's error code.
 */
public abstract class CommonResponseCallback<T> implements Callback<T> {

    public abstract void onFailure(HttpStatus httpStatus, ApiCode apiCode);

    /** Hands on the result of a successful answer. */
    protected abstract void deliver(Object result);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        RestServerError error = body instanceof SdkCommonResponse ? ((SdkCommonResponse<?>) body).getServerError() : null;
        // A 2xx answer still fails on a null body or a server error: a 200 with an error gives
        // onFailure(valueOf(200), that ApiCode).
        if (!response.isSuccessful() || body == null || error != null) {
            onFailure(HttpStatus.valueOf(response.code()), error != null ? error.getApiCode() : ApiCode.UNKNOWN_ERROR);
        } else {
            deliver(body instanceof SdkCommonResponse ? ((SdkCommonResponse<?>) body).getOtaResult() : body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // No HTTP answer came, so HTTP_NO_NETWORK is reported.
        onFailure(HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR);
    }
}
