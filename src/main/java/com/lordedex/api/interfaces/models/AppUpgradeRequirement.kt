/*
 * Models an app-upgrade outcome: none, or a suggested or required upgrade, each carrying a message
 * and a url.
 */
package com.lordedex.api.interfaces.models

sealed class AppUpgradeRequirement {
    object None : AppUpgradeRequirement()
    data class Suggested(val message: String, val url: String) : AppUpgradeRequirement()
    data class Required(val message: String, val url: String) : AppUpgradeRequirement()
}
