package com.lordedex.api.impl.networking;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuthException;
import com.lordedex.api.impl.responses.Authentication;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.interfaces.models.FirebaseConfiguration;
import com.lordedex.api.offline.objectcache.SettingsCache;
import com.lordedex.api.utils.error.exception.ServerException;

import java.io.IOException;

import kotlin.Metadata;

import retrofit2.Call;

@Metadata(d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000f\b`\u0018\u00002\u00020\u0001J\u0010\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0017H&J)\u0010\u0018\u001a\u0002H\u0019\"\u0004\b\0\u0010\u00192\u0006\u0010\u001a\u001a\u0002H\u00192\f\u0010\u001b\u001a\b\u0012\u0004\u0012\u0002H\u00190\u001cH&\u00a2\u0006\u0002\u0010\u001dJ\b\u0010\u001e\u001a\u00020\u0015H&J\u0010\u0010\u001f\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0017H&J\b\u0010 \u001a\u00020\u0015H&J\u0010\u0010!\u001a\u00020\"2\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0012\u0010#\u001a\u0004\u0018\u00010$2\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0018\u0010%\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u0010&\u001a\u00020'H&J\"\u0010(\u001a\u00020\"2\u0006\u0010)\u001a\u00020$2\u0006\u0010*\u001a\u00020$2\b\u0010+\u001a\u0004\u0018\u00010$H&J\u0010\u0010,\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0012\u0010-\u001a\u0004\u0018\u00010\"2\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0012\u0010.\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0016\u001a\u00020\u0017H&J\u0018\u0010/\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u00100\u001a\u00020\"H&J\u0018\u00101\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u00102\u001a\u00020$H&J\u0018\u00103\u001a\u00020\u00152\u0006\u00104\u001a\u00020$2\u0006\u00105\u001a\u00020$H&R\u001a\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007R\u0012\u0010\b\u001a\u00020\u0003X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\u0005R\u0012\u0010\n\u001a\u00020\u000bX\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\f\u0010\rR\u001a\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013\u00a8\u00066", d2 = {"Lcom/lordedex/api/impl/networking/LordedexWorker;", "", "customerResponse", "Lcom/lordedex/api/impl/responses/Customer;", "getCustomerResponse", "()Lcom/lordedex/api/impl/responses/Customer;", "setCustomerResponse", "(Lcom/lordedex/api/impl/responses/Customer;)V", "nonNullLoggedInCustomer", "getNonNullLoggedInCustomer", "nonNullLoggedInCustomerId", "", "getNonNullLoggedInCustomerId", "()J", "settingsCache", "Lcom/lordedex/api/offline/objectcache/SettingsCache;", "getSettingsCache", "()Lcom/lordedex/api/offline/objectcache/SettingsCache;", "setSettingsCache", "(Lcom/lordedex/api/offline/objectcache/SettingsCache;)V", "authenticateFirebase", "", "context", "Landroid/content/Context;", "callService", "T", "t", "call", "Lretrofit2/Call;", "(Ljava/lang/Object;Lretrofit2/Call;)Ljava/lang/Object;", "clearCache", "clearNonce", "clearSettingsCache", "getAuthFromPrefs", "Lcom/lordedex/api/impl/responses/Authentication;", "getNonce", "", "initializeFirebase", "firebaseConfiguration", "Lcom/lordedex/api/interfaces/models/FirebaseConfiguration;", "login", "userEmail", "password", "deviceId", "logoutSync", "reAuth", "retrieveCustomer", "saveAuthResponseToPrefs", "authentication", "saveNonceToPrefs", "nonce", "verifyAccount", "baseUrl", "accountVerificationCode", "rainier-core_release"}, mv = {1, 1, 16})
public interface LordedexWorker {
    void authenticateFirebase(Context context) throws FirebaseAuthException;

    <T> T callService(T t, Call<T> call) throws IOException, ServerException;

    void clearCache();

    void clearNonce(Context context);

    void clearSettingsCache();

    Authentication getAuthFromPrefs(Context context);

    Customer getCustomerResponse();

    Customer getNonNullLoggedInCustomer();

    long getNonNullLoggedInCustomerId();

    String getNonce(Context context);

    SettingsCache getSettingsCache();

    void initializeFirebase(Context context, FirebaseConfiguration firebaseConfiguration);

    Authentication login(String userEmail, String password, String deviceId) throws IOException, ServerException;

    void logoutSync(Context context);

    Authentication reAuth(Context context);

    Customer retrieveCustomer(Context context);

    void saveAuthResponseToPrefs(Context context, Authentication authentication);

    void saveNonceToPrefs(Context context, String nonce);

    void setCustomerResponse(Customer customerResponse);

    void setSettingsCache(SettingsCache settingsCache);

    void verifyAccount(String baseUrl, String accountVerificationCode);
}
