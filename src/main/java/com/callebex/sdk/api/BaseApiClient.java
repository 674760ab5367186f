/*
 * Builds and caches the Retrofit ApiServices used for the SDK's REST calls, together with the
 * OkHttp pipeline behind them. createServices creates the client lazily. Each request first passes
 * through HeaderInterceptor, which adds app, device and SDK identification headers. It then goes
 * through AuthSignatureInterceptor, which signs it with a SHA-512 hash and a skew-adjusted
 * timestamp and retries network failures, and finally through the logging interceptor. Responses
 * are parsed by a Gson set up for @Expose fields, Joda DateTime and key and vehicle lists, and
 * callbacks are posted to the main thread. updateTimeouts discards the cached services and
 * rebuilds them with new timeouts.
 */
package com.callebex.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apiconfig.ApiConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.api.serializer.DateTimeSerializer;
import com.callebex.sdk.api.serializer.OtaApiTypeAdapterFactory;
import com.callebex.sdk.api.serializer.RestKeyListDeserializer;
import com.callebex.sdk.api.serializer.RestVehicleListDeserializer;
import com.callebex.sdk.core.tool.HashingTool;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.api.enumerator.Url;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;

import org.joda.time.DateTime;

import retrofit2.converter.gson.GsonConverterFactory;

abstract class BaseApiClient {

    protected final Context context;

    /**
     * Package identity values read once in the constructor and sent in the headers of every
     * request.
     */
    private final String packageName;
    private final String appName;
    private final String versionCode;
    private final String versionName;

    /**
     * Raw timeout values handed to ApiConfig, whose results are applied in seconds; only the
     * constructor and updateTimeouts change them.
     */
    private long connectTimeout;
    private long readTimeout;
    private Url url;

    /**
     * Cached Retrofit proxy; null means the next createServices call builds a fresh client.
     */
    private ApiServices services;
    private HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Network log output is discarded
            OtaLogger.isInDebugMode();
        }
    });

    private ApiConfig config;

    private Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
            .registerTypeAdapter(new TypeToken<List<RestKey>>() {}.getType(), new RestKeyListDeserializer())
            .registerTypeAdapter(new TypeToken<List<RestVehicle>>() {}.getType(), new RestVehicleListDeserializer())
            .registerTypeAdapterFactory(new OtaApiTypeAdapterFactory())
            .create();

    /**
     * Milliseconds added to the device clock when building auth-timestamp; because it is static,
     * one value is shared by every client instance.
     */
    public static long clockSkew = 0L;

    BaseApiClient(Context context, Url url, long connectTimeout, long readTimeout) {
        this.url = url;
        this.context = context;
        this.packageName = context.getPackageName();
        this.appName = readAppName(context);
        this.versionCode = readVersionCode(context);
        this.versionName = readVersionName(context);
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    protected ApiConfig getConfig(){
        // Created on first use and reused for the lifetime of the client.
        if(this.config == null) config = new ApiConfig();
        return this.config;
    }

    private String readVersionCode(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode as a decimal string, or "0" if the package lookup fails.
            return Integer.toString(packageInfo.versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    private String readAppName(final Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to "Unknown" when the application info cannot be found.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    private String readVersionName(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return "0.0";
        }
    }

    /**
     * Only allow printable ASCII and replace other chars by '?'
     */
    public static String sanitizeHeader(String value) {
        // Scans by code point; if every code point is printable ASCII (32 to 126), the original
        // string is returned as is. A null value throws NullPointerException at length().
        for (int i = 0, length = value.length(), c; i < length; i += Character.charCount(c)) {
            c = value.codePointAt(i);
            // At the first bad code point, the clean prefix is copied and the rest is rewritten,
            // so "Café" becomes "Caf?". A surrogate pair counts as one code point and becomes a
            // single '?', and tabs and newlines become '?' as well.
            if (c <= 31 || c >= 127) {
                Buffer out = new Buffer();
                out.writeUtf8(value, 0, i);
                for (int j = i; j < length; j += Character.charCount(c)) {
                    c = value.codePointAt(j);
                    if (c > 31 && c < 127) {
                        out.writeUtf8CodePoint(c);
                    } else {
                        out.writeUtf8CodePoint('?');
                    }
                }
                return out.readUtf8();
            }
        }
        return value;
    }

    public synchronized void updateTimeouts(int connectTimeout, int readTimeout) {
        // Clearing the cache forces createServices to build a new client; because both methods
        // share the same lock, a concurrent createServices cannot return the old cache partway
        // through the update.
        this.services = null;

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

        createServices();
    }

    protected synchronized ApiServices createServices() {
        if (this.services == null) {
            OtaLogger.log(Log.DEBUG, "AbstractApi", "init OTA keys Private API on URL: " + this.url.getUrl());

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

            // Interceptors run in the order added: identification headers, then signing and retry,
            // then logging, which therefore sees the signed request. Retrofit delivers
            // asynchronous callbacks through CallbackExecutor on the main thread.
            this.services = new retrofit2.Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(this.url.getUrl())
                    .client(httpBuilder.connectTimeout(getConfig().getConnectTimeout(this.connectTimeout), TimeUnit.SECONDS)
                            .readTimeout(getConfig().getReadTimeout(this.readTimeout), TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new AuthSignatureInterceptor())
                            .addInterceptor(logger)
                            .build())
                    .callbackExecutor(new CallbackExecutor())
                    .build()
                    .create(ApiServices.class);

        }
        return this.services;
    }

    private class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            // addHeader appends to any same-named headers already present. Manufacturer and model
            // are cut to 30 characters, so a 42-character model keeps its first 30. mobile-os
            // reads like "Android 33", and only the app name goes through sanitizeHeader in the
            // appName/versionName/versionCode User-Agent.
            Request.Builder headerBuilder = chain.request().newBuilder()
                    .addHeader("auth-appId", getConfig().getAppId())
                    .addHeader("sdk-version", "3.12.2")
                    .addHeader("mobile-os", "Android " + android.os.Build.VERSION.SDK_INT)
                    .addHeader("mobile-manufacturer", Build.MANUFACTURER.substring(0, Math.min(30, Build.MANUFACTURER.length())))
                    .addHeader("mobile-model", Build.MODEL.substring(0, Math.min(30, Build.MODEL.length())))
                    .addHeader("app-identifier", packageName)
                    .addHeader("User-Agent", String.format("%s/%s/%s", sanitizeHeader(appName), versionName, versionCode));

            return chain.proceed(headerBuilder.build());
        }
    }

    private class AuthSignatureInterceptor implements Interceptor {
        /**
         * Number of failed attempts for the current request; it is reset to 0 after each intercept
         * so the next request starts from zero.
         */
        private int retryCount = 0;

        private String signRequest(String appId, String appSecret, String host, String path, String body, long timestamp) {
            // Joins the six values with '+' and hashes them with HashingTool.toSha512; the caller
            // passes the HTTP method in the host slot and the full URL string in the path slot.
            String str = appId + "+" + appSecret + "+" + host + "+" + path + "+" + body + "+" + timestamp;
            return HashingTool.toSha512(str);
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = null;
            Throwable exception = null;

            Request request = chain.request();
            String body = "";

            // The body is serialized into a buffer so it can be read as UTF-8 text for the
            // signature; a request without a body signs an empty string.
            if (request.body() != null) {
                Buffer requestBuffer = new Buffer();
                request.body().writeTo(requestBuffer);

                // Reads from a copy of the buffer, and the original is closed afterwards.
                body = requestBuffer.clone().readUtf8();

                requestBuffer.close();
            }

            long clientDate = Calendar.getInstance().getTimeInMillis();
            // For example, a device clock of 1,000,000 ms and a clockSkew of -2,500 give an
            // auth-timestamp of 997,500.
            long timestamp = clientDate + clockSkew;

            String sign;

            // Any URL containing "authenticate" is signed with the app secret; every other request
            // uses the session secret.
            if (request.url().toString().contains("authenticate")) {
                sign = signRequest(getConfig().getAppKey(), getConfig().getAppSecret(), request.method(), request.url().toString(), body, timestamp);
            } else {
                sign = signRequest(getConfig().getAppKey(), getConfig().getSessionSecret(), request.method(), request.url().toString(), body, timestamp);
            }

            request = request.newBuilder()
                    .addHeader("auth-signature", sign)
                    .addHeader("auth-timestamp", Long.toString(timestamp))
                    .build();

            // Makes up to three attempts on IOException: failures raise retryCount to 1, 2 and 3,
            // and the loop stops at 3. Exceptions other than IOException propagate at once without
            // a retry.
            do {
                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    exception = e;

                    OtaLogger.log(Log.ERROR, "AbstractApi", "Exception : " + exception.getMessage() + " (retry=" + retryCount + ")");
                    retryCount++;
                }
            } while (response == null && retryCount < 3);

            retryCount = 0;
            if (response == null) {
                // sneakyThrow rethrows the last IOException; the throw keyword only tells the
                // compiler that this path ends.
                throw sneakyThrow(exception);
            }

            return response;
        }

        /**
         * Fake throwing method to mask checked exceptions.
         * Calling this method with a checked exception will be interpreted
         * by Java's compiler as an unchecked throwable.
         *
         * @param throwable An exception or error, to be thrown
         * @param <T>       Type of the throwable
         * @return Runtime exception object
         * @throws T The throwable to throw
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private class CallbackExecutor implements Executor {
        /**
         * Posts each Retrofit callback to the main looper, so response handlers run on the UI
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }


}
