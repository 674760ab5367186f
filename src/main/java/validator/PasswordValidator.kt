/*
 * Splits a password into six checks and returns whether every required check passes. The listener
 * gets all six results on each isValid call.
 */
package validator

import com.lordedex.massiv.validation.PasswordRules

/**
 * Checks a password against the server's [PasswordRules] and tells its [listener] which of the rules the password
 * meets, so that the form can show each requirement.
 */
class PasswordValidator(errorMessage: String?) : Validator(errorMessage) {

    interface Listener {
        fun onPasswordRulesChanged(
            lowerCaseValid: Boolean,
            upperCaseValid: Boolean,
            numberValid: Boolean,
            specialValid: Boolean,
            hasMinChars: Boolean,
            hasMaxChars: Boolean,
        )
    }

    var listener: Listener? = null
    var rules: PasswordRules? = null

    override fun isValid(): Boolean {
        // Until rules are set, any non-empty value is valid and the listener is not called.
        val rules = rules ?: return value.isNotEmpty()
        val lowerCase = value.any { it.isLowerCase() }
        val upperCase = value.any { it.isUpperCase() }
        val number = value.any { it.isDigit() }
        // Special means neither a letter, a digit nor whitespace, for example "!" or "_".
        val special = value.any { !it.isLetterOrDigit() && !it.isWhitespace() }
        val minChars = value.length >= rules.minChars
        // A maxChars of zero or less means there is no upper limit.
        val maxChars = rules.maxChars <= 0 || value.length <= rules.maxChars
        listener?.onPasswordRulesChanged(lowerCase, upperCase, number, special, minChars, maxChars)
        // Character classes count only when the rules require them, but both length checks always
        // apply; for example, "abcdef" with minChars 8 fails even if no class is required.
        return (lowerCase || !rules.requireLowercase) && (upperCase || !rules.requireUppercase) &&
            (number || !rules.requireNumber) && (special || !rules.requireSpecial) && minChars && maxChars
    }
}
