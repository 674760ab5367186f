/*
 * Call behind AuthOperations.getAccessToken: the constructor wraps the string in a zzcq request,
 * buildTaskApiCall sends it through one of two service methods, and completeWithResult updates the
 * current user and sets an AccessTokenResult built from it.
 */
package authapi;

import android.text.TextUtils;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzcq;
import com.google.android.gms.internal.firebase_auth.zze;

import authcore.AccessTokenResult;
import authinternal.AuthCallback;

@VisibleForTesting
final class GetAccessTokenCall extends ApiCallBase<AccessTokenResult, AuthCallback> {

    private final zzcq request;

    public GetAccessTokenCall(String str) {
        super(1);
        // Throws for a null or empty string before any request is built.
        Preconditions.checkNotEmpty(str, "refresh token cannot be null");
        this.request = new zzcq(str);
    }

    @Override
    public final void completeWithResult() {
        // An empty zzc() on currentUser is first filled from request.zza(), so the update and the
        // result both use the filled-in user.
        if (TextUtils.isEmpty(this.currentUser.zzc())) {
            this.currentUser.zza(this.request.zza());
        }
        this.userUpdater.update(this.currentUser, this.user);
        setResult(com.google.firebase.auth.internal.b_2.a(this.currentUser.zzd()));
    }

    @Override
    public final TaskApiCall<AuthService, AccessTokenResult> buildTaskApiCall() {
        return TaskApiCall.<AuthService, AccessTokenResult>builder().setAutoResolveMissingFeatures(false)
                .setFeatures(!this.useAltRequest && !this.forceLegacy ? new Feature[]{zze.zza} : null).run((service, source) -> {
            this.resultListener = new TaskResultCallback<>(this, source);
            if (this.useAltRequest) {
                service.getApiService().getAccessTokenAlt(this.request.zza(), this.callbacks);
                return;
            }
            service.getApiService().getAccessToken(this.request, this.callbacks);
        }).build();
    }

    @Override
    public final String getOperationName() {
        return "getAccessToken";
    }
}
