package com.lordedex.api.impl.utils

import android.os.Handler
import android.os.HandlerThread

/** Runs work, in order, on its own named background thread. */
class BackgroundHandler(name: String) {
    private val handler: Handler by lazy { Handler(HandlerThread(name).apply { start() }.looper) }

    fun post(delayMillis: Long, task: () -> Unit) {
        handler.postDelayed(task, delayMillis)
    }
}
