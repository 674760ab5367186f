package com.lordedex.massiv.fragment

import com.lordedex.api.interfaces.Error

/**
 * Error callback that ignores the error; the empty action it creates is never run.
 */
internal object ErrorCallback : (Error) -> Unit {
    override fun invoke(error: Error) {
        val emptyAction: () -> Unit = {}
    }
}
