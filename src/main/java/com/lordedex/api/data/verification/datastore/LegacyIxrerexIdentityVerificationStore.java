package com.lordedex.api.data.verification.datastore;

import com.lordedex.api.domain.verification.model.IdentityVerificationSystem;
import com.lordedex.api.interfaces.Lordedex;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0007\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/lordedex/api/data/verification/datastore/LegacyIxrerexIdentityVerificationStore;", "Lcom/lordedex/api/data/verification/datastore/IdentityVerificationStore;", "lordedex", "Lcom/lordedex/api/interfaces/Lordedex;", "(Lcom/lordedex/api/interfaces/Lordedex;)V", "getIdentityVerificationSystem", "Lcom/lordedex/api/domain/verification/model/IdentityVerificationSystem;", "rainier-core_release"}, mv = {1, 1, 16})
public final class LegacyIxrerexIdentityVerificationStore implements IdentityVerificationStore {
    private final Lordedex lordedex;

    public LegacyIxrerexIdentityVerificationStore(Lordedex lordedex) {
        Intrinsics.checkNotNullParameter(lordedex, "lordedex");
        this.lordedex = lordedex;
    }

    @Override
    public IdentityVerificationSystem getIdentityVerificationSystem() {
        return Intrinsics.areEqual(this.lordedex.isIxrerexEnabled(), Boolean.valueOf(true)) ? IdentityVerificationSystem.IXREREX : IdentityVerificationSystem.NONE;
    }
}
