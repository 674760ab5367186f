/*
 * Binds the identity verification interfaces for Dagger. The API service is taken from the
 * Lordedex instance rather than constructed. The repository, store and analytics interfaces each
 * resolve to one concrete class, which Dagger builds from its own constructor dependencies.
 */
package app.injection;

import com.lordedex.api.data.verification.IdentityVerificationAnalyticsImpl;
import com.lordedex.api.data.verification.IdentityVerificationRepositoryImpl;
import com.lordedex.api.data.verification.datastore.IdentityVerificationStore;
import com.lordedex.api.data.verification.datastore.NewManualIdentityVerificationStore;
import com.lordedex.api.data.verification.network.IdentityVerificationApiService;
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics;
import com.lordedex.api.domain.verification.IdentityVerificationRepository;
import com.lordedex.api.interfaces.Lordedex;

import dagger.Module;
import dagger.Provides;

@Module
public final class IdentityVerificationModule {

    @Provides
    static IdentityVerificationApiService provideIdentityVerificationApiService(Lordedex lordedex) {
        // The service comes from Lordedex.getIdentityVerificationApiService, so it is whatever
        // that instance returns.
        return lordedex.getIdentityVerificationApiService();
    }

    @Provides
    static IdentityVerificationRepository provideIdentityVerificationRepository(IdentityVerificationRepositoryImpl repository) {
        return repository;
    }

    /**
     * Any request for IdentityVerificationStore gets NewManualIdentityVerificationStore.
     */
    @Provides
    static IdentityVerificationStore provideIdentityVerificationStore(NewManualIdentityVerificationStore store) {
        return store;
    }

    @Provides
    static IdentityVerificationAnalytics provideIdentityVerificationAnalytics(IdentityVerificationAnalyticsImpl analytics) {
        return analytics;
    }
}
