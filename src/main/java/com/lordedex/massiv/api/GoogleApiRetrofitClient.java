/*
 * Retrofit interface for two Google Maps web service calls, directions and time zone, resolved
 * against the base URL of whichever Retrofit instance creates it. Each method returns an
 * unexecuted Call, and the caller supplies the API key on every request.
 */
package com.lordedex.massiv.api;

import com.lordedex.massiv.responses.TimezoneResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import directions.DirectionsResponse;

/**
 * Endpoints:
 *      GET maps/api/directions/json
 *      GET maps/api/timezone/json
 */
public interface GoogleApiRetrofitClient {

    /**
     * The mode query takes whatever string is passed in the parameter named driving, so the caller
     * picks the travel mode.
     */
    @GET("maps/api/directions/json")
    Call<DirectionsResponse> getDirection(@Query("origin") String origin,
                                          @Query("destination") String destination,
                                          @Query("mode") String driving,
                                          @Query("key") String apiKey);

    @GET("maps/api/timezone/json")
    Call<TimezoneResponse> getTimeZone(@Query("location") String latLng,
                                       @Query("timestamp") String timestamp,
                                       @Query("key") String apiKey);
}
