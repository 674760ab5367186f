/*
 * Receives one EventListener plus optional extra values; ListenerNotifier passes none.
 */
package authapi;

import authcore.EventListener;

interface ResultCallback {
    void onResult(EventListener listener, Object... args);
}
