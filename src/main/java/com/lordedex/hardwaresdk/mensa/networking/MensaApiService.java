/*
 * Declares Retrofit endpoints for the Mensa Bluetooth service, each with the base URL as an
 * encoded path segment and developer and authorization headers. Posting a BLE synthesis is a
 * suspend-style call with a Continuation.
 */
package com.lordedex.hardwaresdk.mensa.networking;

import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import kotlin.coroutines.Continuation;

public interface MensaApiService {

        @POST("{baseUrl}/api/v3/mensa_bluetooth/ble_synthesis")
        Object postBLESynthesis(
                @Path(value = "baseUrl", encoded = true) String baseUrl,
                @Header("Developer-Token") String developerToken,
                @Header("Authorization") String authToken,
                @Body MensaSynthesis mensaSynthesis,
                Continuation<? super Response<Void>> cont);

        /**
         * Unlike the synthesis call, this returns a Call that the caller must execute or enqueue,
         * and the map is sent as the body.
         */
        @POST("{baseUrl}/api/v3/mensa_bluetooth/register_device_id/")
        Call<Void> registerDevice(@Path(value = "baseUrl", encoded = true) String baseUrl,
                                  @Header("Developer-Token") String developerToken,
                                  @Header("Authorization") String authorization,
                                  @Body Map<String,String> map);

}
