/*
 * Runnable that, while holding the lock on its Notifier's pending list, passes only the first
 * listener in that list to a ResultCallback with no extra arguments; an empty list does nothing
 * and later listeners are not touched.
 */
package authapi;

import authcore.EventListener;

final class ListenerNotifier implements Runnable {
    private final Notifier owner;
    private final ResultCallback callback;

    ListenerNotifier(Notifier notifier, ResultCallback resultCallback) {
        this.owner = notifier;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        synchronized (this.owner.state.pending) {
            if (!this.owner.state.pending.isEmpty()) {
                EventListener listener = (EventListener) this.owner.state.pending.get(0);
                this.callback.onResult(listener, new Object[0]);
            }
        }
    }
}
