/*
 * Decides whether scanned identity data can be submitted without review: true only when every
 * checked field is non-null, and each string field is also non-empty.
 */
package license.verification

import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData

fun isComplete(data: IdentityVerificationData): Boolean {
    return !(data.documentNumber.isNullOrEmpty() ||
            data.firstName.isNullOrEmpty() ||
            data.lastName.isNullOrEmpty() ||
            data.issueDate == null ||
            data.expiryDate == null ||
            data.nationality.isNullOrEmpty() ||
            data.middleName.isNullOrEmpty())
}
