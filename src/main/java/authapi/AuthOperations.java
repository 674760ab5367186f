/*
 * Entry points for the auth operations: each public method builds one call object, attaches the
 * app, the callbacks and, for operations on an existing account, the user, runs it, and wraps the
 * task with continueWithFallback. The backing clients are built once, in the background, by a
 * ClientFactory whose Future is created in the constructor and kept in clientFuture.
 * createUserFromResponse is the shared helper the linking and sign-in call classes use in
 * completeWithResult to turn a server response into a user object.
 */
package authapi;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzf;
import com.google.android.gms.internal.firebase_auth.zzfa;
import com.google.android.gms.internal.firebase_auth.zzfj;
import com.google.android.gms.internal.firebase_auth.zzk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzl;
import com.google.firebase.auth.internal.zzp;
import com.google.firebase.auth.internal.zzr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import appcore.AppInstance;
import authcore.AccessTokenResult;
import authinternal.AuthCallback;
import authinternal.ReauthCallback;
import authinternal.TokenUtils;

public final class AuthOperations extends AuthClientBase<ClientOptions> {

    private final Context appContext;
    /**
     * Resolves to the ClientPair built by ClientFactory; assigned once in the constructor and
     * handed back by every later createClientFuture call.
     */
    private final Future<ClientPair<ClientOptions>> clientFuture;
    private final ClientOptions options;

    AuthOperations(Context appContext, ClientOptions options) {
        this.appContext = appContext;
        this.options = options;
        // appContext and options must be assigned first because createClientFuture reads them;
        // clientFuture is still null at this point, so a new future is submitted.
        this.clientFuture = createClientFuture();
    }

    // Retries the call through its fallback when the API call is not supported.
    @VisibleForTesting
    private final <ResultT> Task<ResultT> continueWithFallback(Task<ResultT> task, AuthCall<AuthService, ResultT> authCall) {
        // Successful tasks and failures other than UnsupportedApiCallException come back from the
        // continuation as the original task, so the caller sees that first result unchanged.
        return task.continueWithTask(new FallbackContinuation(this, authCall));
    }

    @Override
    final Future<ClientPair<ClientOptions>> createClientFuture() {
        // A stored future is returned as is, so later calls reuse it instead of submitting the
        // probing and client building again.
        Future<ClientPair<ClientOptions>> future = this.clientFuture;
        if (future != null) {
            return future;
        }
        Context context = this.appContext;
        ClientOptions clientOptions = this.options;
        ClientFactory clientFactory = new ClientFactory(clientOptions, context);
        // The factory's call() runs through submit on the service returned by
        // zzf.zza().zza(zzk.zzb), and the Future completes with its ClientPair.
        return zzf.zza().zza(zzk.zzb).submit(clientFactory);
    }

    /**
     * Both arguments must be non-null or checkNotNull throws; the list passed to zzp always starts
     * with an entry built from the whole response tagged "firebase", followed by one entry per
     * element of response.zzj(), so three elements give four entries.
     */
    @VisibleForTesting
    static zzp createUserFromResponse(AppInstance app, zzfa response) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(response);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new zzl(response, "firebase"));
        List<zzfj> providerUserInfos = response.zzj();
        // A null or empty zzj() list is skipped, leaving only the first entry.
        if (providerUserInfos != null && !providerUserInfos.isEmpty()) {
            for (int i = 0; i < providerUserInfos.size(); i++) {
                arrayList.add(new zzl(providerUserInfos.get(i)));
            }
        }
        // The user is built from the list first; the zzr made from zzh() and zzg(), the zzi() and
        // zzl() values and the expiry parsed from zzm() by TokenUtils.parseExpiry are then set on
        // it.
        zzp user = new zzp(app, arrayList);
        zzr metadata = new zzr(response.zzh(), response.zzg());
        user.H1(metadata);
        user.J1(response.zzi());
        user.I1(response.zzl());
        user.D1(TokenUtils.parseExpiry(response.zzm()));
        return user;
    }

    /**
     * Same pattern as every public operation here: the chained setters return the base type, hence
     * the cast back to the concrete call before it is run with execute.
     */
    public final Task<AuthResult> signInWithCredential(AppInstance app, AuthCredential authCredential, String str, AuthCallback authCallback) {
        SignInCredentialCall signInCredentialCall = (SignInCredentialCall) new SignInCredentialCall(authCredential, str).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(signInCredentialCall);
        return continueWithFallback(task, signInCredentialCall);
    }

    public final Task<AuthResult> sendSignInLink(AppInstance app, EmailAuthCredential emailAuthCredential, AuthCallback authCallback) {
        SendSignInLinkCall sendSignInLinkCall = (SendSignInLinkCall) new SendSignInLinkCall(emailAuthCredential).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(sendSignInLinkCall);
        return continueWithFallback(task, sendSignInLinkCall);
    }

    /**
     * All four link variants pass reauthCallback both as the normal callback and as the reauth
     * callback.
     */
    public final Task<AuthResult> linkWithCredential(AppInstance app, FirebaseUser firebaseUser, AuthCredential authCredential, ReauthCallback reauthCallback) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(authCredential);
        Preconditions.checkNotNull(firebaseUser);
        Preconditions.checkNotNull(reauthCallback);
        // If the user's zza() list already contains the credential's v1() value, the task fails at
        // once with status 17015 and no call is made; a null list skips this check.
        List<String> providers = firebaseUser.zza();
        if (providers != null && providers.contains(authCredential.v1())) {
            return Tasks.forException(AuthErrors.fromStatus(new Status(17015)));
        }
        // The email test comes before the phone test and the final fallthrough, so an
        // EmailAuthCredential never reaches LinkFederatedCall.
        if (authCredential instanceof EmailAuthCredential) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) authCredential;
            // zzg() false selects LinkEmailCall, whose constructor also requires non-empty zzb()
            // and zzc(); true selects LinkEmailLinkCall.
            if (!emailAuthCredential.zzg()) {
                LinkEmailCall linkEmailCall = (LinkEmailCall) new LinkEmailCall(emailAuthCredential).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
                Task<AuthResult> task = execute(linkEmailCall);
                return continueWithFallback(task, linkEmailCall);
            }
            LinkEmailLinkCall linkEmailLinkCall = (LinkEmailLinkCall) new LinkEmailLinkCall(emailAuthCredential).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
            Task<AuthResult> task2 = execute(linkEmailLinkCall);
            return continueWithFallback(task2, linkEmailLinkCall);
        } else if (!(authCredential instanceof PhoneAuthCredential)) {
            Preconditions.checkNotNull(app);
            Preconditions.checkNotNull(authCredential);
            Preconditions.checkNotNull(firebaseUser);
            Preconditions.checkNotNull(reauthCallback);
            LinkFederatedCall linkFederatedCall = (LinkFederatedCall) new LinkFederatedCall(authCredential).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
            Task<AuthResult> task3 = execute(linkFederatedCall);
            return continueWithFallback(task3, linkFederatedCall);
        } else {
            LinkPhoneCall linkPhoneCall = (LinkPhoneCall) new LinkPhoneCall((PhoneAuthCredential) authCredential).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
            Task<AuthResult> task4 = execute(linkPhoneCall);
            return continueWithFallback(task4, linkPhoneCall);
        }
    }

    public final Task<AccessTokenResult> getAccessToken(AppInstance app, FirebaseUser firebaseUser, String str, ReauthCallback reauthCallback) {
        GetAccessTokenCall getAccessTokenCall = (GetAccessTokenCall) new GetAccessTokenCall(str).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
        // The only operation here run with submit rather than execute; its task carries an
        // AccessTokenResult instead of an AuthResult.
        Task<AccessTokenResult> task = submit(getAccessTokenCall);
        return continueWithFallback(task, getAccessTokenCall);
    }

    public final Task<AuthResult> signInWithPhoneNumber(AppInstance app, PhoneAuthCredential phoneAuthCredential, String str, AuthCallback authCallback) {
        SignInPhoneCall signInPhoneCall = (SignInPhoneCall) new SignInPhoneCall(phoneAuthCredential, str).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(signInPhoneCall);
        return continueWithFallback(task, signInPhoneCall);
    }

    public final Task<AuthResult> signInWithEmailAndPassword(AppInstance app, String str, String str2, AuthCallback authCallback) {
        SignInEmailCall signInEmailCall = (SignInEmailCall) new SignInEmailCall(str, str2).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(signInEmailCall);
        return continueWithFallback(task, signInEmailCall);
    }

    /**
     * The string argument comes last here, after the callback, unlike the other sign-in methods.
     */
    public final Task<AuthResult> signInWithCustomToken(AppInstance app, AuthCallback authCallback, String str) {
        SignInCustomTokenCall signInCustomTokenCall = (SignInCustomTokenCall) new SignInCustomTokenCall(str).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(signInCustomTokenCall);
        return continueWithFallback(task, signInCustomTokenCall);
    }

    /**
     * Reauthentication and update calls differ from the sign-in ones by attaching the existing
     * user with setUser and passing the same ReauthCallback twice.
     */
    public final Task<AuthResult> reauthenticateWithCredential(AppInstance app, FirebaseUser firebaseUser, AuthCredential authCredential, String str, ReauthCallback reauthCallback) {
        ReauthenticateCredentialCall reauthenticateCredentialCall = (ReauthenticateCredentialCall) new ReauthenticateCredentialCall(authCredential, str).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
        Task<AuthResult> task = execute(reauthenticateCredentialCall);
        return continueWithFallback(task, reauthenticateCredentialCall);
    }

    public final Task<AuthResult> reauthenticateWithEmail(AppInstance app, FirebaseUser firebaseUser, EmailAuthCredential emailAuthCredential, ReauthCallback reauthCallback) {
        ReauthenticateEmailCall reauthenticateEmailCall = (ReauthenticateEmailCall) new ReauthenticateEmailCall(emailAuthCredential).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
        Task<AuthResult> task = execute(reauthenticateEmailCall);
        return continueWithFallback(task, reauthenticateEmailCall);
    }

    public final Task<AuthResult> reauthenticateWithPhone(AppInstance app, FirebaseUser firebaseUser, PhoneAuthCredential phoneAuthCredential, String str, ReauthCallback reauthCallback) {
        ReauthenticatePhoneCall reauthenticatePhoneCall = (ReauthenticatePhoneCall) new ReauthenticatePhoneCall(phoneAuthCredential, str).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
        Task<AuthResult> task = execute(reauthenticatePhoneCall);
        return continueWithFallback(task, reauthenticatePhoneCall);
    }

    public final Task<AuthResult> updateEmailAndPassword(AppInstance app, FirebaseUser firebaseUser, String str, String str2, String str3, ReauthCallback reauthCallback) {
        UpdateEmailPasswordCall updateEmailPasswordCall = (UpdateEmailPasswordCall) new UpdateEmailPasswordCall(str, str2, str3).setApp(app).setUser(firebaseUser).setCallback(reauthCallback).setReauthCallback(reauthCallback);
        Task<AuthResult> task = execute(updateEmailPasswordCall);
        return continueWithFallback(task, updateEmailPasswordCall);
    }

    /**
     * No setUser call here, unlike the linking and reauthentication methods; the three strings go
     * straight into CreateUserEmailCall.
     */
    public final Task<AuthResult> createUserWithEmailAndPassword(AppInstance app, String str, String str2, String str3, AuthCallback authCallback) {
        CreateUserEmailCall createUserEmailCall = (CreateUserEmailCall) new CreateUserEmailCall(str, str2, str3).setApp(app).setCallback(authCallback);
        Task<AuthResult> task = execute(createUserEmailCall);
        return continueWithFallback(task, createUserEmailCall);
    }
}
