/*
 * Adds a credit card by tokenizing it with Braintree, running 3D Secure verification when the
 * nonce is not yet verified, and then registering the nonce with the backend SDK. addCreditCard
 * fetches an auth token, creates the BraintreeClient and CardClient, and sends the tokenize result
 * to the callback from buildThreeDSecureCallback. A verification that needs a challenge continues
 * through handleRequestResult and ends in handleThreeDSecureResult. The two lateinit callbacks and
 * the ThreeDSecureClient are kept on the instance so that onActivityResult and startThreeDSecure,
 * called later by the host activity, can finish the same flow. Before addCreditCard has created
 * the clients, those two methods do nothing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.Card
import com.braintreepayments.api.CardClient
import com.braintreepayments.api.CardNonce
import com.braintreepayments.api.PaymentMethodNonce
import com.braintreepayments.api.ThreeDSecureClient
import com.braintreepayments.api.ThreeDSecurePostalAddress
import com.braintreepayments.api.ThreeDSecureRequest
import com.braintreepayments.api.ThreeDSecureResult
import com.gigcarshare.R
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.bean.CreditCardInput

class CardPaymentManager {

    /**
     * Created anew on each addCreditCard call from a fresh auth token; startThreeDSecure reads it
     * to collect a pending browser-switch result.
     */
    private var braintreeClient: BraintreeClient? = null

    private var threeDSecureClient: ThreeDSecureClient? = null

    /**
     * Success handler taken from buildThreeDSecureCallback; handleThreeDSecureResult passes it the
     * verified card nonce.
     */
    lateinit private var successNonce: (PaymentMethodNonce) -> Unit

    /**
     * Error handler stored together with successNonce; the challenge-result paths report
     * authentication failures through it.
     */
    lateinit private var creditCardAuthError: (Error) -> Unit

    /**
     * Returns the success step of the flow. Given a nonce, it shows a loading dialog and asks the
     * backend SDK to add the card using the nonce string and the input's default flag and tag. It
     * dismisses the dialog before forwarding either the error or the created card. The activity
     * must be a BaseActivity, or the cast throws.
     */
    private fun buildNonceHandler(
            activity: Activity,
            context: Context,
            creditCardInput: CreditCardInput,
            creditCardAuthCode: (Error) -> Unit,
            complete: (CreditCard?) -> Unit
    ): (PaymentMethodNonce) -> Unit = { paymentMethodNonce ->
        (activity as BaseActivity).showLoadingDialog(R.string.progress_message_adding_card)
        Lordedex.getInstance().addPaymentCard(context,
                paymentMethodNonce.string,
                creditCardInput.isDefaultCard,
                creditCardInput.cardTag,
                { error ->
                    (activity as BaseActivity).dismissLoading()
                    creditCardAuthCode.invoke(error)
                }, { creditCard ->
            (activity as BaseActivity).dismissLoading()
            complete.invoke(creditCard)
        })
    }

    /**
     * Final step after a challenge. A tokenized card is accepted unless liability shift was
     * possible but not obtained, which is tracked and reported as an authentication error. A null
     * result is tracked with the exception message and also reported as an authentication error. A
     * non-null result with no tokenized card calls neither callback.
     */
    private fun handleThreeDSecureResult(threeDSecureResult: ThreeDSecureResult?, exception: Exception?, activity: FragmentActivity) {
        if (threeDSecureResult != null) {
            threeDSecureResult.tokenizedCard?.let {
                if (it.threeDSecureInfo.isLiabilityShiftPossible && !it.threeDSecureInfo.isLiabilityShifted) {
                    AnalyticsTracker2.trackError(activity.getString(R.string.braintree_3ds_failure), "event", "", activity.getString(R.string.card_authentication_exception))
                    creditCardAuthError.invoke(Error(ServerException(activity.getString(R.string.card_authentication_exception), SdkErrorCode.CARD_AUTHENTICATION_ERROR, null)))
                } else {
                    successNonce.invoke(it)
                }
            }
        } else {
            AnalyticsTracker2.trackError(activity.getString(R.string.braintree_3ds_failure), "event", "", exception?.message)
            creditCardAuthError.invoke(Error(ServerException(activity.getString(R.string.card_authentication_exception), SdkErrorCode.CARD_AUTHENTICATION_ERROR, null)))
        }
    }

    /**
     * Handles the lookup stage from performVerification. A non-null result goes to
     * continuePerformVerification, whose outcome is handled by handleThreeDSecureResult. A null
     * result ends the flow with an authentication error sent to the callback that was passed in.
     */
    private fun handleRequestResult(activity: BaseActivity, threeDSecureRequest: ThreeDSecureRequest, creditCardAuthError: (Error) -> Unit, threeDSecureResult: ThreeDSecureResult?, exception: Exception?) {
        if (threeDSecureResult != null) {
            threeDSecureClient?.continuePerformVerification(activity, threeDSecureRequest, threeDSecureResult) { authenticationResult, error ->
                handleThreeDSecureResult(authenticationResult, error, activity)
            }
        } else {
            AnalyticsTracker2.trackError(activity.getString(R.string.braintree_3ds_failure), "event", "", exception?.message)
            creditCardAuthError.invoke(Error(ServerException(activity.getString(R.string.card_authentication_exception), SdkErrorCode.CARD_AUTHENTICATION_ERROR, null)))
        }

    }

    /**
     * Builds the tokenize callback. A null nonce gives an error: the SDK exception if there is
     * one, otherwise a generic message. An unverified nonce starts a 3D Secure request. A verified
     * nonce succeeds when liability is shifted or when shift is not possible. It fails when shift
     * was possible but not obtained.
     */
    private fun buildThreeDSecureCallback(activity: BaseActivity, braintreeClient: BraintreeClient, creditCardInput: CreditCardInput, nonceAddError: (PaymentMethodNonce) -> Unit, creditCardAuthError: (Error) -> Unit): (PaymentMethodNonce?, Exception?) -> Unit = { nonce: PaymentMethodNonce?, error: Exception? ->
        if (nonce != null) {
            // From here the nonce is smart-cast to CardNonce so that threeDSecureInfo is
            // reachable; a nonce of another type throws ClassCastException.
            nonce as CardNonce
            if (!nonce.threeDSecureInfo.wasVerified()) {
                // The verification amount comes from the server settings and is turned into the
                // string that setAmount takes; settings must be non-null here.
                val amount = StringBuilder().append(Lordedex.getInstance().settings!!.getBrainTree3DsVerificationAmount()).toString()

                // Create an address object with the details you want to pass along for
                // verification. Be sure to pass in accurate address details in the next steps
                // so they can be verified against any address details attached to the user’s
                // bank for extra fraud protection.
                val address = ThreeDSecurePostalAddress()
                address.setGivenName(creditCardInput.getNormalizedFirstName())
                address.setSurname(creditCardInput.getNormalizedLastName())
                address.setPhoneNumber(creditCardInput.getNormalizedPhone())

                address.setStreetAddress(creditCardInput.address.streetAddress)
                address.setLocality(creditCardInput.address.city)
                address.setPostalCode(creditCardInput.address.zipcode)
                // Then build the request for verification
                val threeDSecureRequest = ThreeDSecureRequest()
                // The server settings decide whether a challenge is requested on card addition.
                threeDSecureRequest.setCardAddChallengeRequested(Lordedex.getInstance().settings!!.braintreeEnforceCardAdditionChallenge)
                threeDSecureRequest.setAmount(amount)
                threeDSecureRequest.setBillingAddress(address)
                threeDSecureRequest.setMobilePhoneNumber(creditCardInput.getNormalizedPhone())
                threeDSecureRequest.setNonce(nonce.string)
                threeDSecureRequest.setVersionRequested("2")

                // Stored before the client is created, so that handleThreeDSecureResult can call
                // them when reached later from onActivityResult or startThreeDSecure.
                this.successNonce = nonceAddError
                this.creditCardAuthError = creditCardAuthError

                // A new client replaces any earlier one, so later activity or browser-switch
                // results are routed to this request.
                this.threeDSecureClient = ThreeDSecureClient(braintreeClient)
                // Pass the request into the verification flow
                this.threeDSecureClient?.performVerification(activity, threeDSecureRequest) { authenticationResult, error ->
                    handleRequestResult(activity, threeDSecureRequest, creditCardAuthError, authenticationResult, error)
                }
            } else {
                if (nonce.threeDSecureInfo.isLiabilityShiftPossible) {
                    if (nonce.threeDSecureInfo.isLiabilityShifted) {
                        AnalyticsTracker2.trackEvent(activity.getString(R.string.braintree_3ds_success), "event")
                        nonceAddError.invoke(nonce)
                    } else {
                        val exception = Error(ServerException(activity.getString(R.string.card_authentication_exception), SdkErrorCode.CARD_AUTHENTICATION_ERROR, null))
                        AnalyticsTracker2.trackError(activity.getString(R.string.braintree_3ds_failure), "event", "", activity.getString(R.string.card_authentication_exception))
                        creditCardAuthError.invoke(exception)
                    }
                } else {
                    AnalyticsTracker2.trackEvent(activity.getString(R.string.braintree_3ds_success), "event")
                    nonceAddError.invoke(nonce)
                }
            }
        } else {
            // Tracked before the error callback runs, whether or not the SDK supplied an
            // exception.
            AnalyticsTracker2.trackError(activity.getString(R.string.braintree_card_nonce_failed), "event", "", activity.getString(R.string.card_authentication_exception))
            if (error != null) {
                creditCardAuthError.invoke(Error(error))
            } else {
                creditCardAuthError.invoke(Error(ServerException(activity.getString(R.string.something_went_wrong), SdkErrorCode.CARD_AUTHENTICATION_ERROR, null)))
            }

        }
    }

    /**
     * Entry point. Copies the input into a Braintree Card, passing expiry month and year as
     * strings and the billing zip as the postal code. It then requests a client authorization from
     * the backend SDK and tokenizes the card. Errors at the authorization step go straight to
     * creditCardAuthError. If the response has no first component, no callback fires.
     */
    fun addCreditCard(context: Context, activity: Activity, creditCardInput: CreditCardInput, creditCardAuthError: (Error) -> Unit, complete: (CreditCard?) -> Unit) {
        val card = Card()
        card.setNumber(creditCardInput.cardNumber)
        card.setCardholderName(creditCardInput.getNormalizedFullName())
        card.setExpirationMonth(creditCardInput.expiryMonth.toString())
        card.setExpirationYear(creditCardInput.expiryYear.toString())
        card.setCvv(creditCardInput.cvv)
        card.setPostalCode(creditCardInput.address.zipcode)

        Lordedex.getInstance().getCreditCardAuth(creditCardAuthError) { authentication ->
            authentication!!.component1()?.let { authToken ->
                // Braintree client is the top level SDK object to manage client configuration and merchant settings
                braintreeClient = BraintreeClient(context, authToken)

                braintreeClient?.let { braintreeClient ->

                    // Card Client is used to tokenize credit card information.
                    CardClient(braintreeClient).tokenize(card) { nonce, error ->
                        buildNonceHandler(activity, context, creditCardInput, creditCardAuthError, complete)?.let {
                            // The nonce handler becomes the success path, so the card is added to
                            // the account only after verification passes or is not needed.
                            buildThreeDSecureCallback(activity as BaseActivity, braintreeClient, creditCardInput, it, creditCardAuthError)?.invoke(nonce, error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards an activity result to the current ThreeDSecureClient, which ends in
     * handleThreeDSecureResult; it does nothing before verification has started.
     */
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, data: Intent?) {
        threeDSecureClient?.onActivityResult(requestCode, data) { result, error ->
            handleThreeDSecureResult(result, error, activity)
        }
    }

    /**
     * Pulls any pending browser-switch result from the BraintreeClient. A 3D Secure result goes to
     * the ThreeDSecureClient and ends in handleThreeDSecureResult. Nothing happens when a client
     * is null or no result is pending.
     */
    fun startThreeDSecure(activity: BaseActivity) {
        braintreeClient?.deliverBrowserSwitchResult(activity)?.let { authentication ->
            // Only a result carrying request code 13487 belongs to the 3D Secure flow
            if (authentication.requestCode == 13487) {
                threeDSecureClient?.onBrowserSwitchResult(authentication) { result, error ->
                    handleThreeDSecureResult(result, error, activity)
                }
            }
        }
    }

}
