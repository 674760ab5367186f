/*
 * Retrofit endpoint that posts BLE feedback to the server.
 */
package com.lordedex.hardwaresdk.geotab.networking

import com.lordedex.hardwaresdk.geotab.networking.models.BleFeedbackRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface GeotabApiService {

    /**
     * The base URL is passed with each call, and encoded=true keeps its slashes unescaped;
     * returning Response lets callers read non-success statuses instead of getting an exception.
     */
    @POST("{baseUrl}/api/v3/geotab_bluetooth/feedback_from_ble")
    suspend fun postGeotabBleFeedback(@Path(value = "baseUrl", encoded = true) base_url: String,
                                      @Header("Developer-Token") dev_token: String,
                                      @Header("Authorization") auth: String,
                                      @Body bleFeedback: BleFeedbackRequest): Response<Void>

}
