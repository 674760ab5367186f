/*
 * Retrofit GET to a caller-given URL, streaming the body instead of buffering it.
 */
package com.lordedex.massiv.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadingFileAPI {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
