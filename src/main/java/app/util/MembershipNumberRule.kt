package app.util

/**
 * The rule for an external membership number (an AAA number): while the app collects one, it is [LENGTH] digits.
 */
class MembershipNumberRule {

    class Validation(val isValid: Boolean, val errorMessage: String?)

    fun validate(
        membershipNumber: String,
        shouldCollectMembershipNumber: Boolean,
        invalidNumberMessage: String,
        wrongLengthMessage: String
    ): Validation = when {
        !shouldCollectMembershipNumber -> Validation(true, null)
        !membershipNumber.all { it.isDigit() } -> Validation(false, invalidNumberMessage)
        membershipNumber.length != LENGTH -> Validation(false, wrongLengthMessage)
        else -> Validation(true, null)
    }

    companion object {
        const val LENGTH = 16
    }
}
