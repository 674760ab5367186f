/*
 * Serializable value holding a document's id, photo type, display name and required flag.
 */
package com.lordedex.api.domain.verification.model

import java.io.Serializable

data class DocumentSpecification(
    val id: String,
    val photoType: PhotoType,
    val displayName: String,
    val required: Boolean
) : Serializable
