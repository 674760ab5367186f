/*
 * Declares the Retrofit endpoints for the Continental client session. One POST creates a session
 * token for a device and the other disables it. Each call puts the whole base URL into the path as
 * an encoded segment and sends a developer token and an authorization header.
 */
package com.lordedex.hardwaresdk.continentalaccm.networking;

import com.lordedex.hardwaresdk.continentalaccm.model.ContinentalSessionToken;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ContinentalACCMApiService {

    /**
     * Sends the device identifier map as the request body and emits either one parsed session
     * token or an error.
     */
    @POST("{baseUrl}/api/v3/continental/client_session")
    Single<ContinentalSessionToken> authenticateDeviceToken(@Path(value = "baseUrl", encoded = true) String baseUrl, @Header("Developer-Token") String devToken, @Header("Authorization") String token, @Body Map<String, String> deviceId);

    @POST("{baseUrl}/api/v3/continental/client_session/disable")
    Observable<Response<Void>> disableDeviceToken(@Path(value = "baseUrl", encoded = true) String baseUrl, @Header("Developer-Token") String devToken, @Header("Authorization") String token);


}
