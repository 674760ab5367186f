/*
 * Dagger factory for ManualVerificationHelper. The static provideManualVerificationHelper forwards
 * a ManualVerificationHelperImpl to AppModule and returns the result typed as the interface,
 * throwing NullPointerException with the given message if AppModule returns null.
 */
package app.injection;

import app.manualverification.ManualVerificationHelper;
import app.manualverification.ManualVerificationHelperImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManualVerificationHelperFactory implements Factory<ManualVerificationHelper> {
    @Override
    public ManualVerificationHelper get() {
        throw new InternalError();
    }

    public static ManualVerificationHelper provideManualVerificationHelper(ManualVerificationHelperImpl helperImpl) {
        return Preconditions.checkNotNull(AppModule.provideManualVerificationHelper(helperImpl), "Cannot return null from a non-@Nullable @Provides method");
    }
}
