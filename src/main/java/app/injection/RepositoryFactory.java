/*
 * Dagger factory for IdentityVerificationRepository. provideRepository takes the concrete
 * IdentityVerificationRepositoryImpl and passes it to IdentityVerificationModule. It returns the
 * result under the repository interface, throwing NullPointerException when that result is null.
 */
package app.injection;

import com.lordedex.api.data.verification.IdentityVerificationRepositoryImpl;
import com.lordedex.api.domain.verification.IdentityVerificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<IdentityVerificationRepository> {
    @Override
    public IdentityVerificationRepository get() {
        throw new InternalError();
    }

    public static IdentityVerificationRepository provideRepository(
            IdentityVerificationRepositoryImpl impl) {
        return Preconditions.checkNotNull(IdentityVerificationModule.provideIdentityVerificationRepository(impl), "Cannot return null from a non-@Nullable @Provides method");
    }
}
