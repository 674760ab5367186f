/*
 * Checks a membership number with MembershipNumberRule, keeps the rule's error message for the
 * view, and passes the result to an optional listener.
 */
package validator

import app.util.MembershipNumberRule

/** Checks a membership number by [MembershipNumberRule] and tells its status listener whether it is valid. */
class MembershipNumberValidator(
    private val invalidNumberMessage: String,
    private val wrongLengthMessage: String
) : Validator(invalidNumberMessage) {

    interface ValidationStatusListener {
        fun validate(valid: Boolean)
    }

    private var statusListener: ValidationStatusListener? = null

    fun setStatusListener(listener: ValidationStatusListener?) {
        statusListener = listener
    }

    override fun isValid(): Boolean {
        // Spaces are dropped first, so "12 34" is checked as "1234". errorMessage is replaced on
        // every call, whether the number is valid or not.
        val validation = MembershipNumberRule().validate(value.replace(" ", ""), true, invalidNumberMessage, wrongLengthMessage)
        errorMessage = validation.errorMessage
        statusListener?.validate(validation.isValid)
        return validation.isValid
    }
}
