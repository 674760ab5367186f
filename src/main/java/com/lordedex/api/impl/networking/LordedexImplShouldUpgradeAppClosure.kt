/*
 * Pass-through callback that forwards the AppUpgradeRequirement it receives, unchanged, to
 * complete.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.models.AppUpgradeRequirement

internal class LordedexImplShouldUpgradeAppClosure(private val complete: (AppUpgradeRequirement) -> Unit) : (AppUpgradeRequirement) -> Unit {
    override fun invoke(it: AppUpgradeRequirement) {
        complete(it)
    }
}
