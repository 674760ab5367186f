/*
 * Immutable state bundle; customer alone lacks a default, so each construction must supply it.
 */
package app.viewmodel

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Error

data class SettingsData(
    val showProgress: Boolean = false,
    val operation: SettingsOperation? = null,
    val customer: Customer?,
    val error: Error? = null,
    val message: String? = null
)
