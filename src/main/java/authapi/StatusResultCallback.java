/*
 * ResultCallback that calls onFailure on the given listener with the exception
 * AuthErrors.fromStatus builds from the status kept at construction.
 */
package authapi;

import com.google.android.gms.common.api.Status;

import authcore.EventListener;

final class StatusResultCallback implements ResultCallback {
    private final Status status;

    StatusResultCallback(Notifier notifier, Status status) {
        this.status = status;
    }

    @Override
    public final void onResult(EventListener listener, Object... values) {
        listener.onFailure(AuthErrors.fromStatus(this.status));
    }
}
