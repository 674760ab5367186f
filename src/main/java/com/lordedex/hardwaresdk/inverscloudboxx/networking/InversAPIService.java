/*
 * Declares Retrofit endpoints to fetch the Invers BLE session for one event and to post BLE
 * telematics. Each method takes a trailing Continuation and returns Object, the shape of a Kotlin
 * suspend function, so callers must run it inside a coroutine.
 */
package com.lordedex.hardwaresdk.inverscloudboxx.networking;

import com.lordedex.hardwaresdk.inverscloudboxx.data.Session;
import com.lordedex.hardwaresdk.inverscloudboxx.networking.model.InversBLETelematics;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import kotlin.coroutines.Continuation;

public interface InversAPIService {

    /**
     * The base URL goes into the path unescaped, while bleEventId is path-encoded as usual.
     */
    @GET("{baseUrl}/api/v3/invers/ble/sessions/{bleEventId}")
    Object getSession(@Path(value = "baseUrl",encoded = true) String base_url, @Header("Developer-Token") String dev_token, @Header("Authorization") String auth, @Path("bleEventId") String bleEventId, Continuation<? super Session> cont);

    @POST("{baseUrl}/api/v3/invers/ble/telematics")
    Object sendBLETelematics(@Path(value = "baseUrl",encoded = true) String base_url, @Header("Developer-Token") String dev_token, @Header("Authorization") String auth, @Body InversBLETelematics inversBLETelematics, Continuation<? super Response<Void>> cont);
}
