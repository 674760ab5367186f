package com.lordedex.api.data.network.managers

import com.lordedex.api.interfaces.Error

internal class HardwareManagerUnlockClosure(
    private val `catch`: (Error) -> Unit,
) : (HardwareProvidersManager.NoProviderError) -> Unit {
    override fun invoke(it: HardwareProvidersManager.NoProviderError) {
        `catch`.invoke(Error(it.reason()))
    }
}
