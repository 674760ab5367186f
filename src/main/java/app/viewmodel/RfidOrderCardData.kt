/*
 * Snapshot of an RFID card order: a progress flag plus an optional failure.
 */
package app.viewmodel

import com.lordedex.api.interfaces.Error

data class RfidOrderCardData ( val showProgress: Boolean = false, val error: Error? = null )
