/*
 * Call used by AuthOperations.linkWithCredential for a PhoneAuthCredential: the credential is sent
 * with the user's zzf() value, and the response becomes a user object through
 * AuthOperations.createUserFromResponse, which is passed to userUpdater before the zzj result is
 * set.
 */
package authapi;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzcy;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzj;
import com.google.firebase.auth.internal.zzp;

import authinternal.AuthCallback;

@VisibleForTesting
final class LinkPhoneCall extends ApiCallBase<AuthResult, AuthCallback> {

    private final PhoneAuthCredential request;

    public LinkPhoneCall(PhoneAuthCredential phoneAuthCredential) {
        super(2);
        // Only a null check is made; the PhoneAuthCredential itself is stored and sent, with no
        // conversion step.
        this.request = Preconditions.checkNotNull(phoneAuthCredential, "credential cannot be null");
    }

    @Override
    public final void completeWithResult() {
        // The update runs before setResult, so the user passed to userUpdater and the one wrapped
        // in zzj are the same object.
        zzp createUserFromResponse = AuthOperations.createUserFromResponse(this.app, this.response);
        this.userUpdater.update(this.currentUser, createUserFromResponse);
        setResult(new zzj(createUserFromResponse));
    }

    @Override
    public final TaskApiCall<AuthService, AuthResult> buildTaskApiCall() {
        return TaskApiCall.<AuthService, AuthResult>builder().setAutoResolveMissingFeatures(false)
                .setFeatures(!this.useAltRequest && !this.forceLegacy ? new Feature[]{zze.zza} : null).run((service, source) -> {
            this.resultListener = new TaskResultCallback<>(this, source);
            // The alt path passes the user's zzf() value and the credential separately; the
            // primary path wraps them in a zzcy and requires zze.zza unless useAltRequest or
            // forceLegacy is set.
            if (this.useAltRequest) {
                service.getApiService().linkPhoneAuthCredentialAlt(this.user.zzf(), this.request, this.callbacks);
                return;
            }
            service.getApiService().linkPhoneAuthCredential(new zzcy(this.user.zzf(), this.request), this.callbacks);
        }).build();
    }

    @Override
    public final String getOperationName() {
        return "linkPhoneAuthCredential";
    }
}
