/*
 * Lists the systems that can perform identity verification, including none.
 */
package com.lordedex.api.domain.verification.model;

public enum IdentityVerificationSystem {
    NONE,
    IXREREX,
    MANUAL_IDENTITY_VERIFICATION
}
