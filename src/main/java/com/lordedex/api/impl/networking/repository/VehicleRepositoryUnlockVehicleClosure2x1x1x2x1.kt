/*
 * Door-status listener that signals completion once the door reports UNLOCKED with a timestamp
 * strictly later than requestDate, so updates from before the request are ignored.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Door
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Observable
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

internal class VehicleRepositoryUnlockVehicleClosure2x1x1x2x1(
    private val requestDate: Date,
    private val doorStatusObservable: AtomicReference<Observable?>,
    private val complete: () -> Unit
) : (Door.DoorStatus, Date) -> Unit {
    override fun invoke(doorStatus: Door.DoorStatus, lastUpdated: Date) {
        if (lastUpdated.after(requestDate) && doorStatus == Door.DoorStatus.UNLOCKED) {
            runOnUiThread { complete.invoke() }
            // Disposing the observable in the shared reference stops further status updates. If
            // the reference is still null, nothing is disposed.
            doorStatusObservable.get()?.dispose()
        }
    }
}
