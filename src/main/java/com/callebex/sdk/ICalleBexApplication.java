package com.callebex.sdk;

import com.callebex.sdk.service.Api;
import com.callebex.sdk.service.Ble;
import com.callebex.sdk.service.Core;
import com.callebex.sdk.service.Nfc;
import com.callebex.sdk.service.core.callback.ServiceStateCallback;

public interface ICalleBexApplication {

    /**
     * Register a listener that will be notified once CalleBexService is ready.<br/>
     *     If SDK service is already ready, listener will be fired right away.
     * @param serviceStateCallback a {@link ServiceStateCallback} instance
     */
    void setOnListenService(ServiceStateCallback serviceStateCallback);

    /**
     * Return available {@link Core} API.<br/>
     *     This method needs to be called when SDK service is ready. Use {@link #setOnListenService(ServiceStateCallback)} method.
     * @return {@link Core} API instance
     */
    Core getCore();

    /**
     * Method needing an listener with an Core reference
     * Return available {@link Core} API instance through listener
     * @param listener ServiceStateCallback
     */
    void getCore(ServiceStateCallback listener);


    /**
     * Return available {@link Nfc} API instance.<br/>
     *     This method needs to be called when SDK service is ready. Use {@link #setOnListenService(ServiceStateCallback)} method.
     * @return {@link Nfc} API instance
     */
    Nfc getNfc();

    /**
     * Method needing an listener with an Nfc reference
     * Return available {@link Nfc} API instance through listener
     * @param listener ServiceStateCallback
     */
    void getNfc(ServiceStateCallback listener);


    /**
     * Return available {@link Api} API instance.<br/>
     *     This method needs to be called when SDK service is ready. Use {@link #setOnListenService(ServiceStateCallback)} method.
     * @return {@link Api} instance
     */
    Api getApi();

    /**
     * Method needing an listener with an Api reference
     * Return available {@link Api} API instance through listener
     * @param listener ServiceStateCallback
     */
    void getApi(ServiceStateCallback listener);

    /**
     * Return available {@link Ble} API instance.<br/>
     *     This method needs to be called when SDK service is ready. Use {@link #setOnListenService(ServiceStateCallback)} method.
     * @return {@link Ble} instance
     */
    Ble getBle();

    /**
     * Method needing an listener with an Ble reference
     * Return available {@link Ble} API instance through listener
     * @param listener ServiceStateCallback
     */
    void getBle(ServiceStateCallback listener);
}
