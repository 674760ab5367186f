/*
 * Holds weak references to futures and cancels every one that has not yet been collected.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Future;

/**
 * Cancels the registered listeners on a weak reference
 */

public class WeakListenerRegistry {

    private List<WeakReference<Future<?>>> listeners;

    public WeakListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public void cancelAll() {
        for (WeakReference<Future<?>> listenerRef : listeners) {
            Future<?> listener = listenerRef.get();
            // Futures already collected come back null and are skipped. cancel(true) may interrupt
            // a running task, and the list is emptied afterwards.
            if (listener != null) {
                listener.cancel(true);
            }
        }
        listeners.clear();
    }
}
