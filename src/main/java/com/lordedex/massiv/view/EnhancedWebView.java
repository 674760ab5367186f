/*
 * Wraps WebView so that each page load drives a loading dialog on a LoadingCapableActivity, and so
 * that phone, mail, SMS and messenger links are handed to other apps instead of being loaded here.
 * Each constructor calls initClient, which installs one private LoadingWebViewClient and turns on
 * JavaScript. The activity reaches that client only through loadUrlWithListener or
 * loadUrlWithHeaders, which store it weakly before loading. The client then shows the dialog in
 * onPageStarted and either dismisses it or reloads a blank page in onPageFinished.
 */
package com.lordedex.massiv.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gigcarshare.R;
import com.lordedex.massiv.activity.LoadingCapableActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class EnhancedWebView extends WebView {

    /**
     * The client made in initClient, kept so the load methods can pass it the listener and retry
     * flag before each load starts.
     */
    LoadingWebViewClient client;

    public EnhancedWebView(Context context) {
        super(context);
        initClient();
    }

    public EnhancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    public EnhancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClient();
    }

    private void initClient() {
        setWebViewClient(client = new LoadingWebViewClient());

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }

    /**
     * The listener is set before loadUrl so that onPageStarted for this load already sees the
     * activity.
     */
    public void loadUrlWithListener(String url, LoadingCapableActivity activity) {
        if (client != null) {
            client.setListener(activity);
        }

        super.loadUrl(url);
    }

    /**
     * retryOnEmpty stays on the client for all later page finishes, not just this load; a null or
     * empty header map falls back to the plain loadUrl overload.
     */
    public void loadUrlWithHeaders(String url, Map<String, String> map, LoadingCapableActivity activity, Boolean retryOnEmpty) {
        if (client != null) {
            client.setListener(activity);
            client.setRetryOnEmpty(retryOnEmpty);
        }

        if (map == null || map.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, map);
        }
    }

    private static class LoadingWebViewClient extends WebViewClient {

        /**
         * Weak so the client does not keep the activity alive; once it is collected, every
         * callback skips its dialog work.
         */
        private WeakReference<LoadingCapableActivity> listenerRef;

        private boolean retryOnEmpty;
        /**
         * Reloads done for blank pages since the last dismissal, capped at five. Example: five
         * blank finishes in a row give five reloads (count 0 to 5), and the sixth blank finish
         * takes the else branch and dismisses.
         */
        private int retryCount = 0;

        public void setListener(LoadingCapableActivity activity) {
            this.listenerRef = new WeakReference<>(activity);
        }

        public void setRetryOnEmpty(Boolean r) {
            this.retryOnEmpty = r;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The retry count is reset only when a dismissal happens, so if the activity was not
            // resumed then, the count carries over and later loads get fewer reloads.
            LoadingCapableActivity activity = listenerRef.get();
            if (activity != null) {

                // The page may come back blank (content height zero); reload it up to five times
                if (retryOnEmpty && (view.getContentHeight() == 0) && (retryCount < 5)) {
                    view.loadUrl(url);

                    // Show the loader if there isn't already one
                    if (!activity.isLoading()) {
                        activity.showLoadingDialog(R.string.loading_message);
                    }

                    // Count this retry
                    retryCount++;
                } else {

                    // Check if the activity is still resumed, since by the time we reach this point
                    // the user may have navigated away
                    if (activity.isResumed()) {
                        // Dismissed only while resumed, so a paused activity's dialog is not
                        // touched.
                        activity.dismissLoading();

                        // Reset retries
                        retryCount = 0;
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            LoadingCapableActivity activity = listenerRef.get();
            if (activity != null) {
                if (activity.isResumed()) {
                    // Runs for every page start, retry reloads included, so a shown dialog is
                    // requested again on each reload.
                    activity.showLoadingDialog(R.string.loading_message);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own; ordinary
            // links are loaded explicitly at the end.
            if (url.startsWith("tel:")) {
                Uri call = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, call);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No app can handle this link
                }
            } else if (url.startsWith("mailto:")){
                String address;
                String mailTo = url;
                // Only the To part of the mailto URI is passed on, as a one-element EXTRA_EMAIL
                // array; the message/rfc822 type makes email apps the candidates.
                MailTo mt = MailTo.parse(mailTo);
                address = mt.getTo();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ address });
                intent.setType("message/rfc822");
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No app can handle this link
                }
                view.reload();
            } else if(url.startsWith("sms:")
                    || url.startsWith("https://m.me")
                    || url.startsWith("fb-messenger://")
                    || url.startsWith("whatsapp://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Only start the intent if some app can handle it.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                Context context = view.getContext();
                // resolveActivity returns null when no installed app handles the URI, so the link
                // is dropped quietly instead of throwing ActivityNotFoundException.
                if (marketIntent.resolveActivity(context.getPackageManager()) != null)
                {
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            } else {
                // Any other URL, http and https included, is loaded in this same view, which fires
                // onPageStarted again.
                view.loadUrl(url);
            }
            return true;
        }
    }
}
