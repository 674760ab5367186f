/*
 * Dagger factory for IdentityVerificationApiService. Its static provideApiService passes a
 * Lordedex instance to IdentityVerificationModule and throws NullPointerException with the given
 * message if the module returns null.
 */
package app.injection;

import com.lordedex.api.data.verification.network.IdentityVerificationApiService;
import com.lordedex.api.interfaces.Lordedex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<IdentityVerificationApiService> {
    @Override
    public IdentityVerificationApiService get() {
        throw new InternalError();
    }

    public static IdentityVerificationApiService provideApiService(Lordedex lordedex) {
        return Preconditions.checkNotNull(IdentityVerificationModule.provideIdentityVerificationApiService(lordedex), "Cannot return null from a non-@Nullable @Provides method");
    }
}
