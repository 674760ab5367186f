package com.callebex.sdk.api;

import response.LogResponse;
import response.SendSynthesisResponse;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkCreateKeyResponse;
import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;
import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.response.SdkGetTokensResponse;
import com.callebex.sdk.api.dto.response.SdkGetVehiclesResponse;
import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;
import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ApiServices {

    /**
     * API session authentication.
     *
     * @param sdkSessionRequest domain object to contain authentication body necessary for user authentication
     * @param userType user type
     * @return common response
     */
    @POST("authenticate/{user-type}")
    Call<SdkCommonResponse<SdkAuthenticateResponse>> authenticate(@Body SdkSessionRequest sdkSessionRequest, @Path("user-type") String userType);

    /**
     * Method to get vehicles from current user
     *
     * @param page current page to query
     * @param size number of max items by page
     * @return common response
     */
    @GET("vehicle/list")
    Call<SdkCommonResponse<SdkGetVehiclesResponse>> getVehicles(@Query("page") int page, @Query("size") int size);

    /**
     * Method to get keys from current user.
     *
     * @return common response
     */
    @GET("keys")
    Call<SdkCommonResponse<SdkGetKeysResponse>> getKeys();

    /**
     * Method to get specific key from current user.
     *
     * @param id (optional) id of one of the keys from {@link ApiServices#getKeys()}
     * @param externalId (optional) extId of one of the keys from {@link ApiServices#getKeys()}
     *
     * @return common response
     */
    @GET("key")
    Call<SdkCommonResponse<SdkGetKeyResponse>> getKey(@Query("id") Long id, @Query("extId") String externalId);

    /**
     * Method to create a key.
     *
     * @param sdkKeyRequest domain object to contain create body necessary for creating key
     * @return common response
     */
    @POST("key/create")
    Call<SdkCommonResponse<SdkCreateKeyResponse>> createKey(@Body SdkKeyRequest sdkKeyRequest);

    /**
     * Method to enable a key.
     *
     * @param sdkKeyRequest domain object to contain enable body necessary for enabling key
     * @return common response
     */
    @POST("key/enable")
    Call<SdkCommonResponse<SdkEnableKeyResponse>> enableKey(@Body SdkKeyRequest sdkKeyRequest);

    /**
     * Method to generate a key token
     *
     * @param sdkKeyRequest domain object to contain generation body necessary for generating key token
     * @return common response
     */
    @POST("key/generateToken")
    Call<SdkCommonResponse<SdkGetTokensResponse>> generateToken(@Body SdkKeyRequest sdkKeyRequest);

    /**
     * Method to update a key
     *
     * @param sdkKeyRequest domain object to contain update body necessary for updating key
     * @return common response
     */
    @POST("key/update")
    Call<SdkCommonResponse<SdkUpdateKeyResponse>> updateKey(@Body SdkKeyRequest sdkKeyRequest);

    /**
     * Method to end a key
     *
     * @param sdkKeyRequest domain object to contain END body necessary for ending key
     * @return common response
     */
    @POST("key/restitute")
    Call<SdkCommonResponse<SdkEndKeyResponse>> endKey(@Body SdkKeyRequest sdkKeyRequest);

    /**
     * Method to get the rtc time of a vehicle.
     *
     * @param vehicleId (optional) id of one of the vehicles from {@link ApiServices#getVehicles(int, int)}
     * @param moduleRandom (optional) tied id to vehicle module
     *
     * @return common response
     */
    @GET("time")
    Call<SdkCommonResponse<SdkRtcTimeResponse>> getRtcTime(@Query("vehicleId") Long vehicleId, @Query("moduleRandom") String moduleRandom);

    /**
     * Method to send synthesis report
     * @param sendSynthesisRequest domain object to report synthesis
     * @return common response
     */
    @POST("synthesis")
    Call<SdkCommonResponse<SendSynthesisResponse>> sendSynthesis(@Body SdkSendSynthesisRequest sendSynthesisRequest);

    /**
     * Method to report log
     * @param logRequest domain object to report logs
     * @return common response
     */
    @POST("report/log")
    Call<SdkCommonResponse<LogResponse>> log(@Body SdkLogRequest logRequest);

    /**
     * Method for anonymous session to get server time
     * @return server time
     */
    @GET("authenticate/time")
    Call<Long> getTime();
}
