/*
 * Dialog that can dismiss itself after a delay and then run a callback. The timeout marks the
 * dialog as timed out and dismisses it. The dismiss listener cancels any pending timer and runs
 * the callback only if that mark is set, so a dismissal before the timeout skips the callback.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class TimeoutDialog extends Dialog {

    private AtomicBoolean dismissed = new AtomicBoolean(false);
    private Handler handler;
    private Runnable timeoutTask;
    private OnDismissListener dismissListener;
    private Function0<Unit> dismissCallback;

    public TimeoutDialog(Context context, int themeResId, Long time, Function0<Unit> callback) {
        super(context, themeResId);

        timeoutTask = () -> onTimeout();
        dismissListener = (dialog) -> onDismissed(dialog);

        setupAutoDismiss(time, callback);
    }

    private void cancelDismissTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setupAutoDismiss(Long time, Function0<Unit> callback) {
        // A null, zero or negative time installs no listener, callback or timer, so the dialog
        // behaves as a plain Dialog.
        if (time != null && time > 0L) {
            setOnDismissListener(dismissListener);
            dismissCallback = callback;
            // Delays below 2000 ms are raised to 2000: 500 becomes 2000, and 5000 stays 5000.
            scheduleDismiss(Math.max(2000L, time));
        }
    }

    private void onTimeout() {
        // The flag must be set before dismiss, because the listener runs during dismissal and
        // checks it to decide on the callback.
        dismissed.compareAndSet(false, true);
        if (isShowing()) {
            this.dismiss();
        }
    }

    private void onDismissed(DialogInterface di) {
        cancelDismissTimer();
        if (dismissed.get()) {
            if (dismissCallback != null) {
                dismissCallback.invoke();
            }
        }
    }

    private void scheduleDismiss(Long time) {
        // The no-argument Handler binds to the calling thread's Looper, so the dialog must be
        // built on a thread that has one.
        handler = new Handler();
        handler.postDelayed(timeoutTask, time);
    }
}
