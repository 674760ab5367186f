/*
 * Call behind AuthOperations.signInWithPhoneNumber: the PhoneAuthCredential and string are packed
 * into a zzdu request, sent through one of two service methods, and the response is turned into a
 * user object that goes to userUpdater and into the zzj result.
 */
package authapi;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzdu;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzj;
import com.google.firebase.auth.internal.zzp;

import authinternal.AuthCallback;

@VisibleForTesting
final class SignInPhoneCall extends ApiCallBase<AuthResult, AuthCallback> {

    private final zzdu request;

    public SignInPhoneCall(PhoneAuthCredential phoneAuthCredential, String str) {
        super(2);
        // The credential is checked without a message; the string argument goes into the zzdu
        // request unchecked.
        Preconditions.checkNotNull(phoneAuthCredential);
        this.request = new zzdu(phoneAuthCredential, str);
    }

    @Override
    public final void completeWithResult() {
        // createUserFromResponse throws if this.app or this.response is null, so both must be set
        // before completion.
        zzp createUserFromResponse = AuthOperations.createUserFromResponse(this.app, this.response);
        this.userUpdater.update(this.currentUser, createUserFromResponse);
        setResult(new zzj(createUserFromResponse));
    }

    @Override
    public final TaskApiCall<AuthService, AuthResult> buildTaskApiCall() {
        return TaskApiCall.<AuthService, AuthResult>builder().setAutoResolveMissingFeatures(false)
                .setFeatures(!this.useAltRequest && !this.forceLegacy ? new Feature[]{zze.zza} : null).run((service, source) -> {
            this.resultListener = new TaskResultCallback<>(this, source);
            // The alt path sends only request.zza(); the primary path sends the whole zzdu and
            // requires zze.zza unless useAltRequest or forceLegacy is set.
            if (this.useAltRequest) {
                service.getApiService().signInWithPhoneNumberAlt(this.request.zza(), this.callbacks);
                return;
            }
            service.getApiService().signInWithPhoneNumber(this.request, this.callbacks);
        }).build();
    }

    @Override
    public final String getOperationName() {
        return "signInWithPhoneNumber";
    }
}
