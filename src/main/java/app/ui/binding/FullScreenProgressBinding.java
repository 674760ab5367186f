/*
 * Binds the full_screen_progress layout: a ConstraintLayout with a business logo and name, a
 * progress bar, a title, two message texts and a progress icon. inflate or inflateInto create the
 * tree from the layout resource. bind then resolves all seven children by ID in a fixed chain and
 * builds the instance, or throws naming the first missing ID. The ProgressBar must be present for
 * bind to succeed, while the fields expose the other six children and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class FullScreenProgressBinding implements ViewBinding {

    @NonNull
    public final ImageView businessLogo;

    @NonNull
    public final TextView businessNameText;

    @NonNull
    public final TextView progressBarText;

    @NonNull
    public final TextView progressBarText2;

    @NonNull
    public final TextView progressBarTitle;

    @NonNull
    public final ImageView progressIcon;

    @NonNull
    private final ConstraintLayout rootView;

    private FullScreenProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView businessLogo, @NonNull TextView businessNameText, @NonNull ProgressBar progressBar, @NonNull TextView progressBarText, @NonNull TextView progressBarText2, @NonNull TextView progressBarTitle, @NonNull ImageView progressIcon) {
        this.rootView = rootView;
        this.businessLogo = businessLogo;
        this.businessNameText = businessNameText;
        this.progressBarText = progressBarText;
        this.progressBarText2 = progressBarText2;
        this.progressBarTitle = progressBarTitle;
        this.progressIcon = progressIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FullScreenProgressBinding bind(@NonNull View rootView) {
        // Lookup order is businessLogo, businessNameText, progress_bar, progress_bar_text,
        // progress_bar_text2, progress_bar_title, progress_icon. The nesting stops at the first
        // null, so later IDs are never searched.
        int i = R.id.businessLogo;
        ImageView businessLogo = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (businessLogo != null) {
            i = R.id.businessNameText;
            TextView businessNameText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (businessNameText != null) {
                i = R.id.progress_bar;
                // A missing progress_bar makes bind throw even when the other six views exist.
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                if (progressBar != null) {
                    i = R.id.progress_bar_text;
                    TextView progressBarText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (progressBarText != null) {
                        i = R.id.progress_bar_text2;
                        TextView progressBarText2 = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (progressBarText2 != null) {
                            i = R.id.progress_bar_title;
                            TextView progressBarTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (progressBarTitle != null) {
                                i = R.id.progress_icon;
                                ImageView progressIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (progressIcon != null) {
                                    return new FullScreenProgressBinding((ConstraintLayout) rootView, businessLogo, businessNameText, progressBar, progressBarText, progressBarText2, progressBarTitle, progressIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        // i names the failed lookup. If progress_bar_text2 is missing after four successes, the
        // message reports that ID and nothing after it is checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static FullScreenProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching, so the root gets no parent layout
        // parameters.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FullScreenProgressBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout parameters. The root is attached afterwards only
        // if attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.full_screen_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
