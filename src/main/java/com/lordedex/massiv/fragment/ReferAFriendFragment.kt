/*
 * Shows the refer-a-friend screen. Once the view exists, it observes the referrals view model and
 * asks it to load the configuration. From the result it binds the invite text, the credit message
 * and a terms link, or it passes the error to errorDialogHandler when no configuration came back.
 * The view model is built in onAttach, so it must be there before onViewCreated runs. Eligibility
 * depends on the logged-in customer's paid drives, and only eligible customers get a visible
 * invite button that shares a referral through BranchInvite.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.ui.binding.FragmentReferAFriendBinding
import app.util.FragmentNavigator
import app.viewmodel2.ReferralsViewModelFactory
import sharing.BranchInvite
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.interfaces.Lordedex
import io.branch.indexing.BranchUniversalObject
import app.viewmodel.ReferralsConfigurationData
import app.viewmodel.ReferralsViewModel

class ReferAFriendFragment : ActionBarFragment() {

    private lateinit var binding: FragmentReferAFriendBinding
    private val cachedViews: MutableMap<Int, View?> = mutableMapOf()

    companion object {
        val fragmentTag: String = ReferAFriendFragment::class.java.simpleName
    }

    /**
     * Set in onAttach, and only when an activity is attached. It is read from onViewCreated and
     * from the invite button.
     */
    private lateinit var referFriendViewModel: ReferralsViewModel

    private fun handleResult(referralsData: ReferralsConfigurationData) {
        // A missing configuration, whatever the cause, goes to the error handler together with the
        // data's error value.
        referralsData.referralsConfiguration?.let {
            bindConfiguration(config = it)
        } ?: run {
            errorDialogHandler.invoke(referralsData.error)
        }
    }

    private fun bindConfiguration(config: ReferralsConfiguration) {
        bindInviteText(config)
        bindCreditMessage(config)
        bindTermsLink(config)
    }

    /**
     * Removes every ".00" in the text, so "25.00" shows as "25" while "25.50" stays unchanged.
     */
    private fun formatCredit(value: String): String = value.replace(".00", "")

    private fun bindInviteText(config: ReferralsConfiguration) {
        val referrerCredit = formatCredit(config.referrerCredit)
        val refereeCredit = formatCredit(config.refereeCredit)
        val isEligible = isEligible(config.numberOfDrivesForEligibility)

        // Eligible customers get the eligible text and a visible invite button. Otherwise only the
        // text changes, and the button keeps the visibility the layout gives it.
        if (isEligible) {
            // Both format strings receive the referee credit first and the referrer credit second.
            // With no context, the text becomes empty.
            binding.tvInstructionReferee.text = context?.getString(R.string.refer_a_friend_invite_a_friend_eligible_text, refereeCredit, referrerCredit) ?: ""
            binding.btnSendReferral.visibility = View.VISIBLE
            binding.btnSendReferral.setOnClickListener { onInviteClick(referrerCreditAmount = referrerCredit, refereeCreditAmount = refereeCredit) }
        } else {
            binding.tvInstructionReferee.text = context?.getString(R.string.refer_a_friend_invite_a_friend_ineligible_text, refereeCredit, referrerCredit) ?: ""
        }
    }

    /**
     * Returns true when the paid drives reach the required count: with 3 required, 2 paid gives
     * false and 3 gives true. With no logged-in customer the count is taken as 0, so only a
     * requirement of 0 or less passes.
     */
    private fun isEligible(drive: Int): Boolean {
        val customer = Lordedex.getInstance().loggedInCustomer
        return drive <= (customer?.numOfPaidDrives ?: 0)
    }

    private fun bindCreditMessage(config: ReferralsConfiguration) {
        val referrerCredit = formatCredit(config.referrerCredit)
        binding.tvRafReferrerCreditInfo.text = String.format(getString(R.string.refer_a_friend_referral_credit_message), referrerCredit)
    }

    private fun bindTermsLink(config: ReferralsConfiguration) {
        // The whole terms text becomes one clickable span. A tap opens config.termUrl, with that
        // same text as the page title.
        val spannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.refer_a_friend_terms_and_conditions))
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                openWebFragment(config.termUrl, getString(R.string.refer_a_friend_terms_and_conditions))
            }
        }, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(spannable, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvTermsAndCondition.text = spannable;
        binding.tvTermsAndCondition.movementMethod = LinkMovementMethod.getInstance();
    }

    private fun openWebFragment(url: String, title: String) {
        val webViewFragment = WebViewFragment()
        webViewFragment.setUrl(url)
        webViewFragment.setActionBarTitle(title)
        // Whatever is in content_frame is replaced by the web fragment, which is tagged with
        // WebViewFragment.TAG.
        FragmentNavigator.replaceInContainer(fragmentManager, R.id.content_frame, webViewFragment, WebViewFragment.TAG, true)
    }

    private fun onInviteClick(referrerCreditAmount: String, refereeCreditAmount: String) {
        // Nothing is shared unless the view model reports a login and a customer is present. The
        // amounts passed on are the credit strings already trimmed by formatCredit.
        if (referFriendViewModel.isLoggedIn()) {
            Lordedex.getInstance().loggedInCustomer?.let { customer ->
                BranchInvite.share(
                        activity = activity as Activity,
                        branchUniversalObject = BranchUniversalObject(),
                        referrerCreditAmount = referrerCreditAmount,
                        refereeCreditAmount = refereeCreditAmount,
                        providerName = getString(R.string.DISPLAY_NAME),
                        customer = customer)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without an attached activity the view model stays unset, and reading it later throws.
        activity?.let {
            referFriendViewModel = ViewModelProviders.of(this, ReferralsViewModelFactory(it.application, Lordedex.getInstance()))
                    .get(ReferralsViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReferAFriendBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, not only when the fragment is first created.
        setActionBarTitle(getString(R.string.refer_a_friend_menu_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed. The
        // load is requested only after the observer is registered.
        referFriendViewModel.referrals.observe(viewLifecycleOwner) { handleResult(it) }
        referFriendViewModel.loadReferralsConfiguration()

    }

    fun clearViews() = cachedViews.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
