/*
 * Shows the membership agreement in a web view. start passes the action-bar title and URL as
 * intent extras and slides the screen in. onCreate applies the title, and onResume loads the URL,
 * wrapping PDF links in the Google Docs viewer. Back and the home button both finish with the same
 * slide animation.
 */
package com.lordedex.massiv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import app.ui.binding.ActivityMembershipAgreementBinding
import com.gigcarshare.R

class RegistrationMembershipAgreementActivity : BaseActivity(), ActivityMarker {

    private lateinit var binding: ActivityMembershipAgreementBinding

    companion object {
        fun start(context: Context, title: String?, url: String) {
            val membershipAgreementIntent = Intent(context, RegistrationMembershipAgreementActivity::class.java)
            membershipAgreementIntent.putExtra(".ActionBarTitle", title)
            membershipAgreementIntent.putExtra(".WebViewUrl", url)
            context.startActivity(membershipAgreementIntent, null)
            (context as Activity).overridePendingTransition(R.anim.screen_right_enter, R.anim.screen_left_exit)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.screen_right_enter, R.anim.screen_left_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMembershipAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar.toolbar)
        super.onCreate(savedInstanceState)

        val actionBar = supportActionBar
        if (actionBar != null) {
            val title = intent.getStringExtra(".ActionBarTitle")
            if (title != null)
                actionBar.title = title
            // The subtitle is cleared even when no title extra was passed, in which case the
            // layout's default title stays.
            actionBar.subtitle = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home goes through onBackPressed so it finishes with the same animation. super is
            // still called and its result returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val url = intent.getStringExtra(".WebViewUrl")
        if (url != null) {
            var web_url = url
            if (web_url.contains(".pdf")) {
                web_url = "https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}"
            }
            // This runs in onResume, so the page reloads each time the screen comes back to the
            // front.
            binding.membershipWebView.loadUrlWithListener(web_url, this)
        }
    }

    override fun getAnalyticsName()
            = getString(R.string.registration_membership_agreement_screen_shown)
}
