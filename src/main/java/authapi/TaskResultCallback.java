/*
 * Completes a call's TaskCompletionSource when the service replies: a null status means success
 * and sets the result, a non-null status sets one exception chosen from the call's state. Each
 * call's buildTaskApiCall creates it with the call and the source, so errors can draw on the
 * call's multiFactorSession, pendingCredential, email, tenantId and user.
 */
package authapi;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;

public final class TaskResultCallback<ResultT, CallbackT> implements ResultListener<ResultT> {

    private final ApiCallBase<ResultT, CallbackT> call;
    private final TaskCompletionSource<ResultT> completionSource;

    public TaskResultCallback(ApiCallBase<ResultT, CallbackT> call, TaskCompletionSource<ResultT> completionSource) {
        this.call = call;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(ResultT result, Status status) {
        // Throws if the listener was built without a source, before any result or error is
        // delivered.
        Preconditions.checkNotNull(this.completionSource, "completion source cannot be null");
        // Error precedence: a multi-factor session wins over a pending credential, which wins over
        // the plain status; each branch returns, so exactly one exception is set.
        if (status != null) {
            ApiCallBase<ResultT, CallbackT> call = this.call;
            if (call.multiFactorSession != null) {
                TaskCompletionSource<ResultT> taskCompletionSource = this.completionSource;
                FirebaseAuth instance = FirebaseAuth.getInstance(call.app);
                ApiCallBase<ResultT, CallbackT> currentCall = this.call;
                // Only reauthentication passes the user along with the multi-factor error.
                taskCompletionSource.setException(AuthErrors.fromMultiFactor(instance, currentCall.multiFactorSession,
                        !"reauthenticateWithCredential".equals(currentCall.getOperationName())
                                && !"reauthenticateWithCredentialWithData".equals(this.call.getOperationName()) ? null : this.call.user));
                return;
            }
            AuthCredential authCredential = call.pendingCredential;
            if (authCredential != null) {
                // The pending credential travels with the error, together with the call's email
                // and tenantId.
                this.completionSource.setException(AuthErrors.fromStatusWithCredential(status, authCredential, call.email, call.tenantId));
                return;
            }
            this.completionSource.setException(AuthErrors.fromStatus(status));
            return;
        }
        this.completionSource.setResult(result);
    }
}
