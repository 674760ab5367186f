/*
 * Dagger factory for IdentityVerificationStore. provideStore receives a
 * NewManualIdentityVerificationStore, so code that asks for the store interface gets what
 * IdentityVerificationModule returns for it, with a null result turned into a
 * NullPointerException.
 */
package app.injection;

import com.lordedex.api.data.verification.datastore.IdentityVerificationStore;
import com.lordedex.api.data.verification.datastore.NewManualIdentityVerificationStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StoreFactory implements Factory<IdentityVerificationStore> {
    @Override
    public IdentityVerificationStore get() {
        throw new InternalError();
    }

    public static IdentityVerificationStore provideStore(NewManualIdentityVerificationStore store) {
        return Preconditions.checkNotNull(IdentityVerificationModule.provideIdentityVerificationStore(store), "Cannot return null from a non-@Nullable @Provides method");
    }
}
