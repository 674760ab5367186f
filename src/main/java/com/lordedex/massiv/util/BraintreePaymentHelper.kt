/*
 * Wraps a CardPaymentManager for adding cards and holds the helpers that draw stored cards. Both
 * add methods make the same manager call and differ only in their callbacks: an error is shown as
 * a toast and then reported as failure or cancel, and success is reported as success. The
 * activity-result methods and resume pass activity results and the return of the activity on to
 * that manager. The nested icon map, the brand table for typed numbers and the companion's binders
 * need no instance.
 */
package com.lordedex.massiv.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.CardPaymentManager
import com.gigcarshare.R
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.bean.CreditCardInput
import com.lordedex.massiv.model.DetailsCreditCardData

/**
 * Adds payment cards through Braintree ([CardPaymentManager]: tokenize, 3-D Secure, then the app's API) and
 * shows stored cards: type icons, card tags and the "ending in" text of the card in use.
 */
class BraintreePaymentHelper {

    /**
     * Each helper has its own manager, and the result and resume calls reach only this one.
     */
    private val cardPaymentManager = CardPaymentManager()

    /** Outcome of [startPayment]. */
    interface Callback {
        fun onSuccess()
        fun onCancel()
    }

    /** Adds the card; errors are shown as a toast by [loadingCapable]. */
    fun addCreditCard(loadingCapable: LoadingCapableActivity, activity: Activity, creditCardInput: CreditCardInput,
                      callback: LoadingCapableActivity.ResultCallback) {
        // The error callback comes first and the trailing lambda handles success. After an error,
        // the toast is shown before onFailure.
        cardPaymentManager.addCreditCard(loadingCapable.context, activity, creditCardInput, { error ->
            ErrorHandler.handleErrorAsToast(error, loadingCapable, null)
            callback.onFailure()
        }) { callback.onSuccess() }
    }

    /** Adds the card from [activity], the screen that receives the 3-D Secure browser switch. */
    fun startPayment(activity: BaseActivity, context: Context, creditCardInput: CreditCardInput, callback: Callback) {
        cardPaymentManager.addCreditCard(context, activity, creditCardInput, { error ->
            ErrorHandler.handleErrorAsToast(error, activity, null)
            // An error is reported as onCancel, since Callback has no failure method.
            callback.onCancel()
        }) { callback.onSuccess() }
    }

    fun onActivityResult(activity: FragmentActivity, requestCode: Int, data: Intent?) =
        cardPaymentManager.onActivityResult(activity, requestCode, data)

    fun handleActivityResult(activity: FragmentActivity, resultCode: Int, data: Intent?) =
        cardPaymentManager.onActivityResult(activity, resultCode, data)

    fun handleResult(activity: FragmentActivity, resultCode: Int, data: Intent?) =
        cardPaymentManager.onActivityResult(activity, resultCode, data)

    /** Delivers a pending 3-D Secure browser-switch result once [activity] is back in front. */
    fun resume(activity: BaseActivity) = cardPaymentManager.startThreeDSecure(activity)

    /** Card type icons. */
    object CardIcons {
        // This when is used as a value, so it must name every CardType; a new type fails to
        // compile until it gets an icon.
        @JvmStatic
        fun getIconResource(cardType: CreditCard.CardType): Int = when (cardType) {
            CreditCard.CardType.VISA -> R.drawable.ico_card_visa
            CreditCard.CardType.MASTERCARD -> R.drawable.ico_card_mastercard
            CreditCard.CardType.AMERICAN_EXPRESS -> R.drawable.ico_card_amex
            CreditCard.CardType.DISCOVER -> R.drawable.ico_card_discover
            CreditCard.CardType.JCB -> R.drawable.ico_card_jcb
            CreditCard.CardType.DINERS -> R.drawable.ico_card_diners
            CreditCard.CardType.OTHER -> R.drawable.ico_credit_card
        }

        @JvmStatic
        fun getCardIconIdFromDisplayName(cardType: CreditCard.CardType): Int = getIconResource(cardType)
    }

    /** Card brands told apart by their number while it is typed: icon, digits and CVV length. */
    enum class CreditCardType(private val prefix: Regex, val drawableId: Int, val maxLength: Int, val cvvMaxLength: Int) {
        /**
         * Each prefix is matched at the start of the typed digits. maxLength and cvvMaxLength
         * bound the number and the CVV, for example 15 and 4 for AMEX.
         */
        VISA(Regex("^4"), R.drawable.ico_card_visa, 16, 3),
        MASTERCARD(Regex("^(5[1-5]|2[2-7])"), R.drawable.ico_card_mastercard, 16, 3),
        AMEX(Regex("^3[47]"), R.drawable.ico_card_amex, 15, 4),
        DINERS(Regex("^3(0[0-5]|[689])"), R.drawable.ico_card_diners, 14, 3),
        DISCOVER(Regex("^(6011|65|64[4-9]|622)"), R.drawable.ico_card_discover, 16, 3),
        JCB(Regex("^35"), R.drawable.ico_card_jcb, 16, 3),
        /**
         * This empty-string pattern is never tried: getCreditCardType skips UNKNOWN and returns it
         * only when no brand matches.
         */
        UNKNOWN(Regex("^$"), R.drawable.ico_credit_card, 16, 3);

        companion object {
            /**
             * Brands are tried in declaration order and the first match wins. For example, 3056
             * fails AMEX's 3[47] and matches DINERS's 30[0-5]; 3530 matches only JCB; 2221 is
             * MASTERCARD through 2[2-7]; an empty number gives UNKNOWN.
             */
            @JvmStatic
            fun getCreditCardType(cardNumber: String): CreditCardType =
                values().firstOrNull { it != UNKNOWN && it.prefix.containsMatchIn(cardNumber) } ?: UNKNOWN
        }
    }

    companion object {
        /**
         * Returns the first card marked in use. It returns null for a null list or when no card is
         * in use.
         */
        @JvmStatic
        fun getDefaultCard(creditCards: List<CreditCard>?): CreditCard? = creditCards?.firstOrNull { it.inUse }

        @JvmStatic
        fun findCardInUse(creditCards: List<CreditCard>): CreditCard? = getDefaultCard(creditCards)

        /**
         * BUSINESS gets the business title and every other tag gets the personal one. So
         * getCardTagBySelectedCardTagItem maps the personal title to the first non-business tag in
         * declaration order, and maps an unknown title to PERSONAL.
         */
        @JvmStatic
        fun getCardTagTitleText(context: Context, cardTag: CreditCard.CardTag): String = context.getString(
            if (cardTag == CreditCard.CardTag.BUSINESS) R.string.card_tag_business else R.string.card_tag_personal
        )

        @JvmStatic
        fun getCardTagName(context: Context, cardTag: CreditCard.CardTag): String = getCardTagTitleText(context, cardTag)

        @JvmStatic
        fun getCardTagDrawable(cardTag: CreditCard.CardTag): Int =
            if (cardTag == CreditCard.CardTag.BUSINESS) R.drawable.ico_card_tag_business else R.drawable.ico_card_tag_personal

        @JvmStatic
        fun getTagIcon(cardTag: CreditCard.CardTag): Int = getCardTagDrawable(cardTag)

        @JvmStatic
        fun getCardTagIcon(context: Context, cardTag: CreditCard.CardTag): Int = getCardTagDrawable(cardTag)

        /** The tag whose spinner title is [title]. */
        @JvmStatic
        fun getCardTagBySelectedCardTagItem(context: Context, title: String): CreditCard.CardTag =
            CreditCard.CardTag.values().firstOrNull { getCardTagTitleText(context, it) == title } ?: CreditCard.CardTag.PERSONAL

        /** Shows [card] (icon and last four digits), or the no-card state when there is none. */
        @JvmStatic
        fun displayCard(context: Context?, card: CreditCard?, iconView: ImageView, textView: TextView) {
            if (card == null) bindNoCard(context, iconView, textView) else bindCreditCard(context, card, iconView, textView)
        }

        @JvmStatic
        fun bindCreditCard(context: Context?, card: CreditCard, iconView: ImageView, textView: TextView) {
            iconView.setImageResource(CardIcons.getIconResource(card.cardType))
            // The text is read from the view's own context, so a null context still works here.
            textView.text = textView.context.getString(R.string.payment_card_ending, card.lastFourDigits)
        }

        @JvmStatic
        fun bindCardDetails(context: Context?, card: DetailsCreditCardData?, iconView: ImageView, textView: TextView) {
            if (card == null) return bindNoCard(context, iconView, textView)
            // The type string must equal an enum name exactly. Anything else, or null, falls back
            // to OTHER and the generic icon, so VISA gets the Visa icon but Visa does not.
            val cardType = CreditCard.CardType.values().firstOrNull { it.name == card.cardType } ?: CreditCard.CardType.OTHER
            iconView.setImageResource(CardIcons.getIconResource(cardType))
            textView.text = textView.context.getString(R.string.payment_card_ending, card.lastFourDigits)
        }

        @JvmStatic
        fun bindNoCard(context: Context?, iconView: ImageView, textView: TextView) {
            // Uses the same generic icon as OTHER, with the no-card text in place of the last four
            // digits.
            iconView.setImageResource(R.drawable.ico_credit_card)
            textView.setText(R.string.payment_no_card)
        }
    }
}
