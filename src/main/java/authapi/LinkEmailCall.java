/*
 * Call that links an EmailAuthCredential to an existing user: the constructor requires the
 * credential and non-empty zzb() and zzc() values, buildTaskApiCall sends them with the user's
 * zzf() value, and completeWithResult turns the response into a user object through
 * AuthOperations.createUserFromResponse.
 */
package authapi;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzcu;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzj;
import com.google.firebase.auth.internal.zzp;

import authinternal.AuthCallback;

@VisibleForTesting
final class LinkEmailCall extends ApiCallBase<AuthResult, AuthCallback> {

    private final EmailAuthCredential request;

    public LinkEmailCall(EmailAuthCredential emailAuthCredential) {
        super(2);
        // checkNotNull returns its argument, so the null check and the assignment happen together;
        // the two checkNotEmpty calls then throw for a null or empty zzb() or zzc().
        this.request = Preconditions.checkNotNull(emailAuthCredential, "credential cannot be null");
        Preconditions.checkNotEmpty(emailAuthCredential.zzb(), "email cannot be null");
        Preconditions.checkNotEmpty(emailAuthCredential.zzc(), "password cannot be null");
    }

    @Override
    public final void completeWithResult() {
        // The built user goes to userUpdater together with currentUser before setResult, and the
        // zzj result wraps that same object.
        zzp createUserFromResponse = AuthOperations.createUserFromResponse(this.app, this.response);
        this.userUpdater.update(this.currentUser, createUserFromResponse);
        setResult(new zzj(createUserFromResponse));
    }

    @Override
    public final TaskApiCall<AuthService, AuthResult> buildTaskApiCall() {
        return TaskApiCall.<AuthService, AuthResult>builder().setAutoResolveMissingFeatures(false)
                .setFeatures(!this.useAltRequest && !this.forceLegacy ? new Feature[]{zze.zza} : null).run((service, source) -> {
            this.resultListener = new TaskResultCallback<>(this, source);
            // The alt path passes the two credential values and the user's zzf() value as separate
            // arguments; the primary path packs the same three values into a zzcu and requires
            // zze.zza unless useAltRequest or forceLegacy is set.
            if (this.useAltRequest) {
                service.getApiService().linkEmailAuthCredentialAlt(this.request.zzb(), this.request.zzc(), this.user.zzf(), this.callbacks);
                return;
            }
            service.getApiService().linkEmailAuthCredential(new zzcu(this.request.zzb(), this.request.zzc(), this.user.zzf()), this.callbacks);
        }).build();
    }

    @Override
    public final String getOperationName() {
        return "linkEmailAuthCredential";
    }
}
