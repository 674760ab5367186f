package com.lordedex.api.impl.networking

import com.lordedex.api.impl.observables.AppAuthExpiredObservable
import com.lordedex.api.impl.observables.InternalAuthExpiredObservable
import com.lordedex.api.interfaces.events.OnAuthExpiredObserved

internal object AuthenticationExpiredReceiver : OnAuthExpiredObserved {
    private var appAuthObservers = mutableListOf<AppAuthExpiredObservable>()
    private var internalAuthObservers = mutableListOf<InternalAuthExpiredObservable>()

    override fun onAuthTokenExpired() {
        for (observer in appAuthObservers) {
            observer.onAuthExpiredObserved()
        }
    }

    /*
     * Causes all observers of internal authentication token expiration to be notified of an expiration
     */
    @JvmStatic
    fun onInternalAuthTokenExpired() {
        for (observer in internalAuthObservers) {
            observer.onAuthExpiredObserved()
        }
    }

    fun addAppAuthObserver(update: () -> Unit): AppAuthExpiredObservable {
        val observable = AppAuthExpiredObservable(update)
        appAuthObservers.add(observable)
        return observable
    }

    /*
     * Returns a new observer of authentication token expiration.
     * If authentication expires, the provided update will be called.
     */
    fun addInternalAuthObserver(update: () -> Unit): InternalAuthExpiredObservable {
        val observable = InternalAuthExpiredObservable(update)
        internalAuthObservers.add(observable)
        return observable
    }

    fun removeAppAuthObserver(authStatusChangedObserver: AppAuthExpiredObservable) {
        appAuthObservers.remove(authStatusChangedObserver)
    }

    /*
     * Removes the given observer of authentication token expiration.
     * No-op if the observer was not already added.
     */
    fun removeInternalAuthObserver(authStatusChangedObserver: InternalAuthExpiredObservable) {
        internalAuthObservers.remove(authStatusChangedObserver)
    }
}
