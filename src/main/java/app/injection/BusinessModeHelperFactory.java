/*
 * Dagger factory for BusinessModeHelper; provideBusinessModeHelper combines a PrefsStore and a
 * Lordedex instance through AppModule, so both must be built first, and a null result raises
 * NullPointerException.
 */
package app.injection;

import app.util.BusinessModeHelper;
import app.util.PrefsStore;

import com.lordedex.api.interfaces.Lordedex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BusinessModeHelperFactory implements Factory<BusinessModeHelper> {
    @Override
    public BusinessModeHelper get() {
        throw new InternalError();
    }

    public static BusinessModeHelper provideBusinessModeHelper(PrefsStore prefsStore, Lordedex lordedex) {
        return Preconditions.checkNotNull(AppModule.provideBusinessModeHelper(prefsStore, lordedex), "Cannot return null from a non-@Nullable @Provides method");
    }
}
