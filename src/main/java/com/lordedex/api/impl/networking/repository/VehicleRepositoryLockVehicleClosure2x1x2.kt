package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.utils.runOnUiThread

/**
 * Callback invoked when the vehicle has been locked. Runs the completion on the UI thread.
 *
 * @param complete callback invoked once the vehicle is locked
 */
internal class VehicleRepositoryLockVehicleClosure2x1x2(
    private val complete: () -> Unit
) : () -> Unit {

    override fun invoke() {
        runOnUiThread { complete() }
    }
}
