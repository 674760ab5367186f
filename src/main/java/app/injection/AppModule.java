/*
 * Binds app-level types for Dagger. AsyncExecutor and ManualVerificationHelper map to their
 * concrete classes, and PrefsStore comes from PrefsStore.getInstance with the Application.
 * BusinessModeHelper is built from PrefsStore and Lordedex, and RegistrationStepsManager from
 * Lordedex and that helper. No provider carries a scope annotation.
 */
package app.injection;

import android.app.Application;

import app.async.AsyncExecutor;
import app.async.ThreadUtilAsyncExecutor;
import app.manualverification.ManualVerificationHelper;
import app.manualverification.ManualVerificationHelperImpl;
import app.util.BusinessModeHelper;
import app.util.PrefsStore;

import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.util.RegistrationStepsManager;

import dagger.Module;
import dagger.Provides;

@Module
public final class AppModule {

    @Provides
    static PrefsStore providePrefsStore(Application application) {
        // PrefsStore is not constructed here; it comes from its own getInstance with the
        // Application.
        return PrefsStore.getInstance(application);
    }

    @Provides
    static AsyncExecutor provideAsyncExecutor(ThreadUtilAsyncExecutor executor) {
        return executor;
    }

    @Provides
    static ManualVerificationHelper provideManualVerificationHelper(ManualVerificationHelperImpl helper) {
        return helper;
    }

    @Provides
    static BusinessModeHelper provideBusinessModeHelper(PrefsStore prefsStore, Lordedex lordedex) {
        return new BusinessModeHelper(prefsStore, lordedex);
    }

    /**
     * The BusinessModeHelper passed in is the one provideBusinessModeHelper builds, so this
     * depends on PrefsStore through it.
     */
    @Provides
    static RegistrationStepsManager provideRegistrationStepsManager(Lordedex lordedex, BusinessModeHelper businessModeHelper) {
        return RegistrationStepsManager.FACTORY.getInstance(lordedex, businessModeHelper);
    }
}
