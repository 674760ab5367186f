/*
 * Lists four states of an identity verification.
 */
package com.lordedex.api.domain.verification.model;

public enum IdentityVerificationStatus {
    UNSUBMITTED,
    PROCESSING,
    ACCEPTED,
    DECLINED
}
