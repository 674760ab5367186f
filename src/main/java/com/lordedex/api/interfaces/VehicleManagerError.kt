/*
 * A Throwable carrying optional BLE and SMS errors, both null by default.
 */
package com.lordedex.api.interfaces

data class VehicleManagerError(val bleError: Error? = null, val smsError: Error? = null) :
    Throwable()
