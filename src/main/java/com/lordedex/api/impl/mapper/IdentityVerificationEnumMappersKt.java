/*
 * Turns raw string codes into identity-verification enums through two fixed lookup tables, each
 * method falling back to a default value instead of returning null.
 */
package com.lordedex.api.impl.mapper;

import com.lordedex.api.domain.verification.model.IdentityVerificationStatus;
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class IdentityVerificationEnumMappersKt {
    private static final Map<String, IdentityVerificationSystem> identityVerificationSystemMap = MapsKt.mapOf(TuplesKt.to("manual_identity_verification", IdentityVerificationSystem.MANUAL_IDENTITY_VERIFICATION), TuplesKt.to("ixrerex", IdentityVerificationSystem.IXREREX));
    /**
     * Keys are matched exactly and case-sensitively, so "Accepted" or "ACCEPTED" miss this table
     * and fall through to the default.
     */
    private static final Map<String, IdentityVerificationStatus> identityVerificationStatusMap = MapsKt.mapOf(TuplesKt.to("unsubmitted", IdentityVerificationStatus.UNSUBMITTED), TuplesKt.to("processing", IdentityVerificationStatus.PROCESSING), TuplesKt.to("accepted", IdentityVerificationStatus.ACCEPTED), TuplesKt.to("declined", IdentityVerificationStatus.DECLINED));

    /**
     * A null or unknown code, such as "pending", yields UNSUBMITTED, so callers always receive a
     * non-null status.
     */
    public static final IdentityVerificationStatus mapToIdentityVerificationStatus(String str) {
        IdentityVerificationStatus identityVerificationStatus = identityVerificationStatusMap.get(str);
        return identityVerificationStatus == null ? IdentityVerificationStatus.UNSUBMITTED : identityVerificationStatus;
    }

    /**
     * NONE is not in the lookup table, so here it comes only from this fallback for null or
     * unrecognized codes.
     */
    public static final IdentityVerificationSystem mapToIdentityVerificationSystem(String str) {
        IdentityVerificationSystem identityVerificationSystem = identityVerificationSystemMap.get(str);
        return identityVerificationSystem == null ? IdentityVerificationSystem.NONE : identityVerificationSystem;
    }
}
