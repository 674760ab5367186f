package com.lordedex.api.data.verification.mapper

import com.lordedex.api.data.verification.network.json.DocumentSpecificationJson
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.PhotoType

// Defines possible values for the DocumentSpecification's PhotoType
private val photoTypes: Map<String, PhotoType> = mapOf(
    "front" to PhotoType.FRONT,
    "back" to PhotoType.BACK,
    "selfie" to PhotoType.SELFIE
)

/**
 * Takes DocumentSpecificationJson object and maps it to a DocumentSpecification
 */
internal fun mapDocumentSpecifications(json: DocumentSpecificationJson) =
    DocumentSpecification(
        json.id,
        photoTypes.getValue(json.type),
        json.displayName,
        json.required
    )
