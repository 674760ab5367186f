package com.lordedex.api.impl.observables

import com.lordedex.api.impl.networking.AuthenticationExpiredReceiver
import com.lordedex.api.interfaces.Observable

/**
 * An Observable that can be returned when app level authentication expired is observed.
 */
class AppAuthExpiredObservable internal constructor(private val update: () -> Unit) : Observable {

    override fun dispose() {
        AuthenticationExpiredReceiver.removeAppAuthObserver(this)
    }

    fun onAuthExpiredObserved() {
        update.invoke()
    }
}
