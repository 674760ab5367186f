/*
 * Error callback that hands each received Error to LogUtil.e and does nothing else.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.LogUtil

internal object CustomerPropertiesFirebaseObserverObserveUserClosure2x1x1x1x1 : (Error) -> Unit {
    override fun invoke(error: Error) {
        LogUtil.e(error)
    }
}
