/*
 * Error callback that reports a combined failure on the UI thread when given a fallback error. It
 * builds a VehicleManagerError from a new Error around bleError's throwable plus the fallback,
 * wraps that in another Error, and passes it to catch.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.VehicleManagerError

internal class VehicleRepositoryUnlockVehicleClosure2x1x1x1(
    private val `catch`: (Error) -> Unit,
    private val bleError: Error
) : (Error) -> Unit {
    override fun invoke(fallbackError: Error) {
        runOnUiThread {
            `catch`.invoke(
                Error(
                    VehicleManagerError(
                        Error(bleError.throwable),
                        fallbackError
                    )
                )
            )
        }
    }
}
