package app.coroutine

import kotlinx.coroutines.Dispatchers
import xk.g_2

open class ScopeHolder {

    private val jobLazy = lazy {
        Dispatchers.Main
    }

    private val scopeLazy = lazy {
        Dispatchers.b()
    }

    private val mainScopeLazy = lazy {
        Dispatchers.a()
    }

    open fun getScope(): g_2 = scopeLazy.value
}
