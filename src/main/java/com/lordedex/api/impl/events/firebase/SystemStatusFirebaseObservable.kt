package com.lordedex.api.impl.events.firebase

import com.lordedex.api.impl.responses.SystemStatus
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error

/**
 *  [FirebaseObservable] that observes the system status updates
 *
 * @param catch error callback, not forwarded to the observable
 * @param update update callback for returning back new system status
 * @constructor Creates a system status observable.
 */
internal class SystemStatusFirebaseObservable(
    `catch`: (Error) -> Unit,
    update: (SystemStatus) -> Unit
) : FirebaseObservable<SystemStatus>(
    firebaseRootPath = FirebaseUtil.rootFirebasePath,
    pathSuffix = FirebaseUtil.systemStatusFirebasePath,
    tClass = SystemStatus::class.java,
    update = { status ->
        status.value?.let {
            update(it)
        }
    }
)
