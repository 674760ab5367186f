/*
 * Wraps a LinearLayout whose children include three banner subtrees, each found by ID and handed
 * to its own binding class. bind is the only way to build an instance: it needs all three banners
 * present and throws a NullPointerException naming the first one missing. getRoot returns the
 * layout passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class BannersBinding implements ViewBinding {

    @NonNull
    public final LoggedOutBinding loggedOutBanner;

    @NonNull
    private final LinearLayout rootView;

    private BannersBinding(@NonNull LinearLayout rootView, @NonNull LoggedOutBinding loggedOutBanner, @NonNull OfflineBinding offlineBanner, @NonNull OutageBinding outageBanner) {
        this.rootView = rootView;
        this.loggedOutBanner = loggedOutBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BannersBinding bind(@NonNull View rootView) {
        // i always holds the ID being searched, so the exception after the nested ifs names the
        // first view not found. For example, with the logged-out banner present but no
        // offline_banner, the message ends with the resource name of R.id.offline_banner.
        int i = R.id.logged_out_banner;
        View loggedOutView = ViewBindings.findChildViewById(rootView, i);
        if (loggedOutView != null) {
            LoggedOutBinding loggedOutBanner = LoggedOutBinding.bind(loggedOutView);
            i = R.id.offline_banner;
            View offlineView = ViewBindings.findChildViewById(rootView, i);
            if (offlineView != null) {
                OfflineBinding offlineBanner = OfflineBinding.bind(offlineView);
                i = R.id.outage_banner;
                View outageView = ViewBindings.findChildViewById(rootView, i);
                if (outageView != null) {
                    return new BannersBinding((LinearLayout) rootView, loggedOutBanner, offlineBanner, OutageBinding.bind(outageView));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
