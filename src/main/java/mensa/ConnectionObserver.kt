/*
 * LiveData observer that uses one flag to remember it has already seen an emission. A second,
 * shared flag publishes a confirmed connection before onConnected runs and the observer detaches
 * itself.
 */
package mensa

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicReference

class ConnectionObserver internal constructor(
    private val result: AtomicReference<Boolean?>,
    private val result2: AtomicReference<Boolean?>,
    private val onConnected: () -> Unit,
    private val connectionState: LiveData<*>
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The first emission is skipped; any later one counts as connected
        if (result.get() == true) {
            result2.set(true)
            onConnected()
            connectionState.removeObserver(this)
        }
        // This is set after the check, so the first call only arms the observer and never reports
        // a connection.
        result.set(true)
    }
}
