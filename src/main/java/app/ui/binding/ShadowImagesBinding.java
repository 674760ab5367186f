/*
 * Binds a view tree holding a top and a bottom shadow view, both kept as plain Views. Only bind
 * builds an instance. It takes any View as root without a cast and throws, naming the resource, if
 * either shadow ID is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ShadowImagesBinding implements ViewBinding {

    @NonNull
    public final View bottomShadow;

    @NonNull
    private final View rootView;

    @NonNull
    public final View topShadow;

    private ShadowImagesBinding(@NonNull View rootView, @NonNull View bottomShadow, @NonNull View topShadow) {
        this.rootView = rootView;
        this.bottomShadow = bottomShadow;
        this.topShadow = topShadow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ShadowImagesBinding bind(@NonNull View rootView) {
        // The bottom shadow is searched before the top one. findChildViewById searches only
        // beneath a ViewGroup root, so a root with no children fails on bottom_shadow_image.
        int i = R.id.bottom_shadow_image;
        View bottomShadow = ViewBindings.findChildViewById(rootView, i);
        if (bottomShadow != null) {
            i = R.id.top_shadow_image;
            View topShadow = ViewBindings.findChildViewById(rootView, i);
            if (topShadow != null) {
                return new ShadowImagesBinding(rootView, bottomShadow, topShadow);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
