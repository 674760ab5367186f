package com.lordedex.api.impl.observables

import com.lordedex.api.impl.networking.AuthenticationExpiredReceiver
import com.lordedex.api.interfaces.Observable

/**
 * An Observable that can be returned when internal authentication expired is observed.
 */
open class InternalAuthExpiredObservable internal constructor(private val update: () -> Unit) : Observable {

    override fun dispose() {
        AuthenticationExpiredReceiver.removeInternalAuthObserver(this)
    }

    fun onAuthExpiredObserved() {
        update.invoke()
    }
}
