/*
 * Declares two Retrofit POST calls against a device-token endpoint whose base URL the caller
 * supplies on every request. Both send a developer token header, an authorization header and a
 * string map body; authenticating yields a CalleBexToken.
 */
package app.callebex;

import com.lordedex.api.rainierotakeys.model.CalleBexToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CalleBexBluetoothApi {
    /**
     * Because the path value is marked encoded, the caller's baseUrl is inserted as written,
     * slashes included, rather than escaped.
     */
    @POST("{baseUrl}/api/v2/callebex_bluetooth/authenticate_device_token/")
    Call<CalleBexToken> authenticateDeviceToken(
            @Path(value = "baseUrl", encoded = true) String baseUrl,
            @Header("Developer-Token") String developerToken,
            @Header("Authorization") String authHeader,
            @Body Map<String, String> param
    );

    /**
     * Returns Call<Void>, so the response body is discarded and callers can judge only by the HTTP
     * status.
     */
    @POST("{baseUrl}/api/v2/callebex_bluetooth/cancel_access_device/")
    Call<Void> cancelAccessDevice(
            @Path(value = "baseUrl", encoded = true) String baseUrl,
            @Header("Developer-Token") String developerToken,
            @Header("Authorization") String authHeader,
            @Body Map<String, String> param
    );
}
