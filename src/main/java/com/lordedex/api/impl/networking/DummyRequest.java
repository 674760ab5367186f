/*
 * A Request that reports done from the moment it is created. It only records whether it was
 * cancelled.
 */
package com.lordedex.api.impl.networking;

import com.lordedex.api.interfaces.Request;

public final class DummyRequest implements Request {

    /**
     * The field is final and true, so isDone never changes, even after cancel.
     */
    private final boolean isDone = true;
    private boolean isCancelled;

    public DummyRequest() { }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // The interrupt flag is ignored, because there is no work to interrupt.
        isCancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public boolean isDone() {
        return this.isDone;
    }
}
