package app.util

import com.lordedex.api.interfaces.Lordedex
import java.text.DecimalFormat

/**
 * Utility object for formatting price-related strings and checking payment feature flags.
 */
object PriceFormatter {

    /**
     * Formats an amount string or number with a custom format string, prefix, and suffix.
     * Returns a default formatted value if the input is neither a number nor a string.
     *
     * @param amount The amount to format (can be string or number)
     * @param formatterString The format string for the final price
     * @param defaultValue Default price to use if amount is invalid
     * @param currencyPrefix Currency symbol prefix
     * @param currencySuffix Currency symbol suffix
     * @return Formatted price string
     */
    fun formatAmount(
        amount: Any? = null,
        formatterString: String,
        defaultValue: String = DecimalFormat("0.00").format(0.0).toString(),
        currencyPrefix: String,
        currencySuffix: String,
    ): String {
        return when (amount) {
            is Number -> String.format(
                formatterString,
                currencyPrefix,
                DecimalFormat("0.00").format(amount),
                currencySuffix
            )

            is String -> amount
            else -> String.format(formatterString, currencyPrefix, defaultValue, currencySuffix)
        }
    }

    /**
     * Formats an estimate price string with a custom format.
     *
     * @param estimateText The prefix text (e.g., "Estimate")
     * @param estimateValue The formatted price string
     * @param estimatePriceFormatter The format string for estimate pricing
     * @return Formatted estimate string
     */
    fun formatEstimate(
        estimateText: String,
        estimateValue: String?,
        estimatePriceFormatter: String,
    ): String {
        return String.format(estimatePriceFormatter, estimateText, estimateValue)
    }

    /**
     * Checks if payments are currently enabled in the Lordedex settings.
     *
     * @return True if payments are enabled, false otherwise
     */
    @JvmStatic
    fun isPaymentsEnabled(): Boolean {
        return Lordedex.getInstance().settings!!.paymentsEnabled
    }
}
