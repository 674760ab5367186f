/*
 * Performs logout as a no-argument callback. It deauthenticates the hardware providers and
 * disposes the vehicle condition sync helper. It then disposes the customer observable, clears the
 * cache and logs out synchronously.
 */
package com.lordedex.api.impl.networking.repository

import android.content.Context

import com.lordedex.api.data.network.managers.AuthenticationManager
import com.lordedex.api.impl.cache.condition.VehicleConditionSyncHelper
import com.lordedex.api.interfaces.Error

internal class AuthenticationRepositoryLogoutClosure2 (
    private val repository: AuthenticationManager,
    private val context: Context,
    private val complete: () -> Unit,
    private val `catch`: (Error) -> Unit,
): () -> Unit {

    override fun invoke() {
        repository.hardwareProvidersManager.deauthenticate({ }, { })
        VehicleConditionSyncHelper.dispose()
        val logoutFun = {
            repository.customerObservable?.dispose()
            repository.clearCache()
            repository.logoutSync(context)
        }
        // Only these last three steps are guarded. Complete runs after all of them succeed;
        // otherwise the exception goes to catch, wrapped as an Error.
        try {
            logoutFun()
            complete()
        }
        catch (ex: Exception) {
            `catch`(Error(ex))
        }
    }
}
