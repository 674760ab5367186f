/*
 * Provides the IO dispatcher, fetched lazily on first call, as the coroutine context returned by
 * the overridable getScope.
 */
package app.coroutine

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

open class ScopeHolder {

    private val jobLazy = lazy {
        Dispatchers.Main
    }

    private val scopeLazy = lazy {
        Dispatchers.IO
    }

    private val mainScopeLazy = lazy {
        Dispatchers.Default
    }

    open fun getScope(): CoroutineContext = scopeLazy.value
}
