package com.lordedex.massiv.activity

/**
 * Function wrapper that runs the given callback.
 */
internal class CallbackInvoker(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
