/*
 * Continuation attached by AuthOperations.continueWithFallback: when the finished task failed with
 * UnsupportedApiCallException it submits the call's fallbackCall() through the same AuthOperations
 * and returns that new task, otherwise it returns the finished task itself.
 */
package authapi;

import com.google.android.gms.common.api.UnsupportedApiCallException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class FallbackContinuation implements Continuation {

    private final AuthOperations client;
    private final AuthCall call;

    FallbackContinuation(AuthOperations authOperations, AuthCall authCall) {
        this.client = authOperations;
        this.call = authCall;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Exception exception = task.getException();
        if (exception instanceof UnsupportedApiCallException) {
            return this.client.submit(this.call.fallbackCall());
        }
        return task;
    }
}
