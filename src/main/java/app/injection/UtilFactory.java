/*
 * Dagger factory for RegistrationStepsManager. provideUtil needs both a Lordedex instance and a
 * BusinessModeHelper and passes them to AppModule, throwing NullPointerException with the shown
 * message if the result is null.
 */
package app.injection;

import app.util.BusinessModeHelper;

import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.util.RegistrationStepsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilFactory implements Factory<RegistrationStepsManager> {
    @Override
    public RegistrationStepsManager get() {
        throw new InternalError();
    }

    public static RegistrationStepsManager provideUtil(Lordedex lordedex, BusinessModeHelper businessModeHelper) {
        return Preconditions.checkNotNull(AppModule.provideRegistrationStepsManager(lordedex, businessModeHelper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
