package com.callebex.sdk.service;

import com.callebex.sdk.service.api.callback.AuthenticateCallback;
import com.callebex.sdk.service.api.enumerator.Url;
import com.callebex.sdk.service.core.callback.DataLoader;
import com.callebex.sdk.service.core.callback.SwitchToKeyCallback;
import com.callebex.sdk.service.core.callback.UseKeyCallback;
import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.List;

public interface Core {

    /**
     * Get the stored application ID number
     *
     * @return applicationId
     */
    String getAppId();

    /**
     * Modify the Environment used by the SDK so data is either received from or sent to there
     *
     * @param url
     *         Url enumerator value to be used
     */
    void configureEnvironment(Url url);

    /**
     * Modify connection timeout and read timeout parameters
     *
     * @param connectionTimout
     *         new connection timeout in miliseconds
     * @param readTimeout
     *         new read timeout in miliseconds
     * @return true if the parameters have been properly set
     */
    boolean configureNetworkTimeouts(int connectionTimout, int readTimeout);

    /**
     * Allow/disallow to send GPS position along request during request to perform a request to API
     *
     * @param allow GPS position
     */
    void enablePhoneGpsPosition(boolean allow);

    /**
     * Get access device token
     *
     * @return the access device token
     */
    String getAccessDeviceToken();


    /**
     * Sets the Access Device ID and generates the corresponding Unique Token of that device
     *
     * @param allowIds  to get the device ID
     * @return the device Unique Token
     */
    String getAccessDeviceToken(boolean allowIds);

    /**
     * Get the local keys in database
     */
    List<OtaKey> getLocalKeys();

    /**
     * Get the local keys in database
     *
     * @param loader asyncTask callback
     */
    void getLocalKeys(DataLoader<List<OtaKey>> loader);

    /**
     * Gets all the vehicle data received while Session was open
     *
     * @return the history of all received vehicle data since the Session was opened
     */
    List<OtaVehicleData> getVehicleDataHistory(OtaKey key);

    /**
     * Gets all the vehicle data received while Session was open
     *
     * @param loader the asyncTask callback
     */
    void getVehicleDataHistory(OtaKey key, DataLoader<List<OtaVehicleData>> loader);

    /**
     * Returns the last vehicle data received during the Session
     *
     * @return the last vehicle data received
     */
    OtaVehicleData getLastVehicleData();

    /**
     * Opens a new Session with BackEnd server with the provided user credentials
     *
     * @param otaSessionRequest origin request
     * @param authenticateCallback callback
     */
    void openSession(OtaSessionRequest otaSessionRequest, AuthenticateCallback authenticateCallback);

    /**
     * Closes open session with SDK server
     */
    void closeSession();

    /**
     * Allows client app to know if a session has been opened or not
     */
    boolean isAuthenticated();

    /**
     * Switches to the desired key. ActiveKey in DB is set
     */
    void switchToKey(OtaKey newOtaKey, SwitchToKeyCallback switchToKeyCallback);

    void useKey(OtaKey newOtaKey, UseKeyCallback useKeyCallback);

    /**
     * Gets the OtaKey for the desired OtaKey ID
     *
     * @param otaKeyId key ID
     * @return the object
     */
    OtaKey getOtaKey(Long otaKeyId, final String extId);

    /**
     * Gets the activeKey. Stored in database
     *
     * @return the active key
     */
    OtaKey getUsedKey();

    /**
     * Gets the last vehicle data for the desired OtaKey ID
     *
     * @param otaKey the Key object
     * @return the object
     */
    OtaLastVehicleData getLastVehicleData(OtaKey otaKey);

    /**
     * Get remaining virtual keys
     * @param otaKey
     */
    int getRemainingTokenAmount(OtaKey otaKey);

    /**
     * Clean virtual keys associated to the given key
     *
     * @param otaKey key to clean
     * @return operation successfull
     */
    boolean cleanTokens(OtaKey otaKey);

    /**
     * Debug
     * Fake Access Device
     *
     * @param fakeAccessDeviceId    fake Access Device ID
     * @param fakeAccessDeviceToken fake Access Device Token
     */
    void debugSetAccessDevice(String fakeAccessDeviceId, String fakeAccessDeviceToken);
}
