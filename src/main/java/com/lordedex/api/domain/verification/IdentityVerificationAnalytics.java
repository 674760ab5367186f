/*
 * A contract for reporting two analytics events about a document specification. Each event is
 * tagged with a customer ID and an event ID.
 */
package com.lordedex.api.domain.verification;

import com.lordedex.api.domain.verification.model.DocumentSpecification;

public interface IdentityVerificationAnalytics {

    void sendDocumentSpecificationUiEvent(
            String customerId,
            String eventId,
            DocumentSpecification specification
    );

    void sendDocumentSpecificationResponseEvent(
            String customerId,
            String eventId,
            DocumentSpecification specification
    );
}
