/*
 * Dagger factory that binds IdentityVerificationAnalytics to an implementation.
 * provideIdentityAnalytics passes an IdentityVerificationAnalyticsImpl to
 * IdentityVerificationModule and returns the result under the interface type, throwing
 * NullPointerException if it is null.
 */
package app.injection;

import com.lordedex.api.data.verification.IdentityVerificationAnalyticsImpl;
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentityAnalyticsFactory implements Factory<IdentityVerificationAnalytics> {
    @Override
    public IdentityVerificationAnalytics get() {
        throw new InternalError();
    }

    public static IdentityVerificationAnalytics provideIdentityAnalytics(
            IdentityVerificationAnalyticsImpl impl) {
        return Preconditions.checkNotNull(IdentityVerificationModule.provideIdentityVerificationAnalytics(impl), "Cannot return null from a non-@Nullable @Provides method");
    }
}
