package com.lordedex.hardwaresdk.geotab.networking;

import com.lordedex.hardwaresdk.geotab.networking.models.BleFeedbackRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import kotlin.coroutines.Continuation;

public interface GeotabApiService {

    @POST("{baseUrl}/api/v3/geotab_bluetooth/feedback_from_ble")
    Object postGeotabBleFeedback(@Path(value = "baseUrl", encoded = true) String base_url,
                                 @Header("Developer-Token") String dev_token,
                                 @Header("Authorization") String auth,
                                 @Body BleFeedbackRequest bleFeedback,
                                 d_2<? super Response<Void>> cont);

}
