/*
 * Names the three kinds of photo that can be captured.
 */
package com.lordedex.api.domain.verification.model;

public enum PhotoType {
    FRONT,
    BACK,
    SELFIE
}
