package app.verificationinput

import com.lordedex.api.domain.verification.model.DocumentSpecification

/** The documents to photograph in the manual identity verification, in order, and the one reached. */
class ManualVerificationInput {

    private var documents: List<DocumentSpecification> = emptyList()
    private var current = -1

    fun setDocuments(data: ArrayList<DocumentSpecification>, documentId: String) {
        documents = data
        current = data.indexOfFirst { it.id == documentId }
    }

    fun hasMoreDocuments(): Boolean = current + 1 < documents.size

    fun nextDocument(): DocumentSpecification = documents[++current]
}
