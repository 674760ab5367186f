/*
 * Dagger factory for PrefsStore; providePrefsStore builds the store from the Application through
 * AppModule and turns a null result into a NullPointerException.
 */
package app.injection;

import android.app.Application;

import app.util.PrefsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationServiceFactory implements Factory<PrefsStore> {
    @Override
    public PrefsStore get() {
        throw new InternalError();
    }

    public static PrefsStore providePrefsStore(Application app) {
        return Preconditions.checkNotNull(AppModule.providePrefsStore(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
