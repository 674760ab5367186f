package com.callebex.sdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.request.SdkVehicleRequest;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkGetTokensResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.BaseCalleBexService;

import java.util.Calendar;
import java.util.List;

import callback.GenerateTokenResponseCallback;
import callback.TimeResponseCallback;

public final class KeycoreApi extends BaseApiClient {

    interface RetryAction {
        void retry();
    }

    /**
     * Callback used to notify result of a clock synchronization call
     */
    public interface TimeSyncCallback {
        void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode);
    }

    /**
     * Creates a new api configuration
     */
    public KeycoreApi(Context context, Url host) {
        super(context, host, 10L /*connect timeout*/, 20L /* read timeout*/);
        if (context == null || !(context instanceof BaseCalleBexService)) {
            throw new IllegalArgumentException("Trying to access internal method from OTA keys SDK, please use CalleBexService class as central point");
        }
    }

    /**
     * Main handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called on internal callback error
     */
    final void notifyError(final ApiCallback callback, final HttpStatus error, final ApiCode interactionError, RetryAction retry) {
        if (retry != null) {
            if (interactionError != null && interactionError == ApiCode.ERROR_INVALID_AUTH_TIME_DELAY) {
                OtaLogger.log(Log.WARN, "KeycoreApi", "Invalid auth time delay raised, retry !");
                retry.retry();
                return; // silent retry, no callback is called on caller side
            }
        }

        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, interactionError);
            }
        });
    }

    /**
     * Called on internal callback success
     */
    final <T> void notifySuccess(final ApiCallback<T> callback, final T data) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Checks if network is available
     */
    private boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Sends a log to keycore
     *
     * @param request  log parameters
     * @param callback result callback
     */
    public final void log2(final SdkLogRequest request, final ApiCallback<Void> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        log2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().log(request).enqueue(new LogCallback(this, callback, request));
    }

    /**
     * Sends synthesis
     *
     * @param request  synthesis parameters
     * @param callback result callback
     */
    public final void sendSynthesis2(final SdkSendSynthesisRequest request, final ApiCallback<Void> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        sendSynthesis2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().sendSynthesis(request).enqueue(new SendSynthesisCallback(this, callback, request));
    }

    /**
     * Update remote key
     *
     * @param request  parameters
     * @param callback result callback
     */
    public final void updateKey2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        updateKey2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().updateKey(request).enqueue(new UpdateKeyCallback2(this, callback, request));
    }

    /**
     * Create remote key
     *
     * @param request  parameters
     * @param callback result callback
     */
    public final void createKey2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        createKey2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().createKey(request).enqueue(new CreateKeyCallback2(this, callback, request));
    }

    /**
     * Enable key
     *
     * @param request  parameters
     * @param callback enable response callback
     */
    public final void enableKey2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        enableKey2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().enableKey(request).enqueue(new EnableKeyCallback2(this, callback, request));
    }

    /**
     * Ends the key
     *
     * @param request  service request parameters
     * @param callback end key response callback
     */
    public final void endKey2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        endKey2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call now
        createServices().endKey(request).enqueue(new EndKeyCallback2(this, callback, request));
    }

    /**
     * Generates new key tokens
     *
     * @param request  service request parameters
     * @param callback response callback
     */
    public final void generateToken2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        generateToken2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().generateToken(request).enqueue(new GenerateTokenResponseCallback<SdkCommonResponse<SdkGetTokensResponse>>() {
            @Override
            public void onFailure(HttpStatus error, ApiCode interactionError) {
                notifyError(callback, error, interactionError, null);
            }

            @Override
            public void onSuccess(RestKey result) {
                notifySuccess(callback, result);
            }
        });
    }

    /**
     * Query a specific key
     * @param request key parameters
     * @param callback response callback
     */
    public final void getKey2(final SdkKeyRequest request, final ApiCallback<RestKey> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        getKey2(request, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().getKey(request.getOtaId(), request.getExtId()).enqueue(new GetKeyCallback2(this, callback, request));
    }

    /**
     * Query all available keys on backend
     *
     * @param callback response  callback
     */
    public final void getKeys2(final ApiCallback<List<RestKey>> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        getKeys2(callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().getKeys().enqueue(new GetKeysCallback2(this, callback));
    }

    /**
     * Query RTC time
     *
     * @param deviceTime device time
     * @param rtcId      RTC identifier to use to query time
     * @param callback   result callback
     */
    public final void getRtcTime2(final Long deviceTime, final String rtcId, final ApiCallback<String> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        getRtcTime2(deviceTime, rtcId, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().getRtcTime(deviceTime, rtcId).enqueue(new RtcTimeCallback(this, false, callback, deviceTime, rtcId));
    }

    /**
     * Synchronizes the clock
     *
     * @param callback callback to notify synchronization result
     */
    public final void syncTime(final TimeSyncCallback callback) {
        createServices().getTime().enqueue(new TimeResponseCallback() {
            @Override
            public void onFailure(HttpStatus error, ApiCode interactionError) {
                callback.onSyncResult(false, error, interactionError);
            }

            @Override
            public void onSuccess(Long result) {
                clockSkew = result - Calendar.getInstance().getTimeInMillis();
                callback.onSyncResult(true, null, null);
            }
        });
    }

    /**
     * Gets list of vehicles
     *
     * @param sdkVehicleRequest Vehicle request information
     * @param callback          notifies result
     */
    public final void getVehicles2(final SdkVehicleRequest sdkVehicleRequest, final ApiCallback<Pair<List<RestVehicle>, List<Long>>> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        getVehicles2(sdkVehicleRequest, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().getVehicles(sdkVehicleRequest.getPage(), sdkVehicleRequest.getSize()).enqueue(new GetVehiclesCallback2(this, callback, sdkVehicleRequest));
    }

    /**
     * Authenticates current application
     *
     * @param sdkSessionRequest parameters
     * @param callback          notifies authentication result
     */
    public final void authenticate2(final SdkSessionRequest sdkSessionRequest, final ApiCallback<Void> callback) {
        if (!hasNetwork()) {
            notifyError(callback, HttpStatus.HTTP_NO_NETWORK, ApiCode.UNKNOWN_ERROR, null);
            return;
        }

        // If clock skew is set at default value we first need to synchronises clock with server
        if (clockSkew == 0L) {
            syncTime(new TimeSyncCallback() {
                @Override
                public void onSyncResult(boolean hasSucceeded, HttpStatus error, ApiCode apiCode) {
                    if (hasSucceeded) {
                        authenticate2(sdkSessionRequest, callback);
                    } else {
                        notifyError(callback, error, apiCode, null);
                    }
                }
            });

            return;
        }

        // Fire API call
        createServices().authenticate(sdkSessionRequest, "accessDevice").enqueue(new AuthenticateCallback2(this, callback, sdkSessionRequest));
    }
}
