package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.tasks.Cancellable;

/**
 * Cancels the registered listeners on a weak reference
 */

public class WeakListenerRegistry {

    private List<WeakReference<Cancellable<?>>> listeners;

    public WeakListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public void cancelAll() {
        for (WeakReference<Cancellable<?>> listenerRef : listeners) {
            Cancellable<?> listener = listenerRef.get();
            if (listener != null) {
                listener.cancel(true);
            }
        }
        listeners.clear();
    }
}
