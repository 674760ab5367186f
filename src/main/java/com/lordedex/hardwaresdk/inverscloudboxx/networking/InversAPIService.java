package com.lordedex.hardwaresdk.inverscloudboxx.networking;

import com.lordedex.hardwaresdk.inverscloudboxx.networking.model.InversBLETelematics;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import kotlin.coroutines.Continuation;

public interface InversAPIService {

    @POST("{baseUrl}/api/v3/invers/ble/telematics")
    Object sendBLETelematics(@Path(value = "baseUrl",encoded = true) String base_url, @Header("Developer-Token") String dev_token, @Header("Authorization") String auth, @Body InversBLETelematics inversBLETelematics, d_2<? super Response<Void>> cont);
}
