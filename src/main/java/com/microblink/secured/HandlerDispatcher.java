/*
 * Implements Dispatcher with an Android Handler, so posted runnables run on the looper of the
 * thread that constructed this object.
 */
package com.microblink.secured;

import android.os.Handler;

public final class HandlerDispatcher implements Dispatcher {

    private Handler mHandler;

    public HandlerDispatcher() {
        // The no-argument Handler constructor needs a Looper on the calling thread.
        mHandler = new Handler();
    }

    @Override
    public final Handler getHandler() {
        return mHandler;
    }

    @Override
    public final void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public final void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }
}
