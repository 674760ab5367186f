/*
 * Shows a titled web page or PDF from intent extras. onCreate reads the title and URL once into
 * fields, rewriting PDF URLs to the Google Docs viewer. onResume loads the stored URL and picks
 * the loader by the same PDF test.
 */
package com.lordedex.massiv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.ui.binding.ActivityWebViewBinding
import com.gigcarshare.R

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewBinding
    private var title: String? = null
    private var url: String? = null

    private fun isPdfUrl(url: String?) = (url != null) && (url.contains("pdf", ignoreCase = true))

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.screen_right_enter, R.anim.screen_left_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar.toolbar)
        super.onCreate(savedInstanceState)

        // get data
        title = intent.getStringExtra(".ActionBarTitle")
        url = intent.getStringExtra(".WebViewUrl")
        if (isPdfUrl(url)) {
            // Uri.encode keeps letters unchanged, so the rewritten URL still contains "pdf" and
            // isPdfUrl stays true for it in onResume.
            url = "https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}"
        }

        supportActionBar?.apply {
            setTitle(this@WebViewActivity.title)
            subtitle = null
        }
    }

    override fun onResume() {
        super.onResume()

        // PDF URLs go through loadUrlWithHeaders with no headers; all others go through
        // loadUrlWithListener. A null URL from a missing extra takes the second branch.
        if (isPdfUrl(url) == true) {
            binding.webView.loadUrlWithHeaders(url, null, this, true)
        } else {
            binding.webView.loadUrlWithListener(url, this)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String?, url: String?) {
            val welcomeIntent = Intent(context, WebViewActivity::class.java)
            welcomeIntent.putExtra(".ActionBarTitle", title)
            welcomeIntent.putExtra(".WebViewUrl", url)
            context.startActivity(welcomeIntent, null)
            (context as Activity).overridePendingTransition(
                R.anim.screen_right_enter,
                R.anim.screen_left_exit
            )
        }
    }
}
