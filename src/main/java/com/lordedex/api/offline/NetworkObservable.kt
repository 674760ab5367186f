/*
 * Holds a connectivity callback that the manager invokes on status changes. Disposing it removes
 * it from the manager's set.
 */
package com.lordedex.api.offline

import com.lordedex.api.interfaces.Observable

open class NetworkObservable(private val update: (Boolean) -> Unit) : Observable {

    override fun dispose() {
        NetworkObservablesManager.removeObservable(this)
    }

    fun onStatusChange(connect: Boolean) {
        this.update(connect)
    }

}
