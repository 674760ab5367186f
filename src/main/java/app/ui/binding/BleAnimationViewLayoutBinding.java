/*
 * Holds typed references to the three ImageViews of R.layout.ble_animation_view_layout, whose root
 * is a RelativeLayout. Both entry points end in bind: inflate creates the layout and passes its
 * root on, while bind takes an existing view, looks up each ImageView by ID in a fixed order and
 * stores them in final fields. If any ID is absent, bind throws NullPointerException naming that
 * ID, so a constructed binding always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class BleAnimationViewLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView bleAnimBg1;

    @NonNull
    public final ImageView bleAnimBg2;

    @NonNull
    public final ImageView bleImageId;

    private BleAnimationViewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bleAnimBg1,
                                          @NonNull ImageView bleAnimBg2, @NonNull RelativeLayout rootLayout,
                                          @NonNull ImageView bleImageId) {
        this.root = rootView;
        this.bleAnimBg1 = bleAnimBg1;
        this.bleAnimBg2 = bleAnimBg2;
        this.bleImageId = bleImageId;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static BleAnimationViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, so parent only supplies layout
        // params; attaching is done by hand below. With attachToParent true and a null parent,
        // addView throws.
        View root = inflater.inflate(R.layout.ble_animation_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleAnimationViewLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID currently being looked up; when a check fails, control falls out
        // of this block with id naming the first missing view, which the throw below reports.
        missingId:
        {
            id = R.id.bleAnimBg1;
            ImageView bleAnimBg1 = ViewBindings.findChildViewById(rootView, id);
            if (bleAnimBg1 != null) {
                id = R.id.bleAnimBg2;
                ImageView bleAnimBg2 = ViewBindings.findChildViewById(rootView, id);
                if (bleAnimBg2 != null) {
                    // The cast runs before bleImageId is checked. A root that is not a
                    // RelativeLayout therefore fails here with ClassCastException, even when
                    // bleImageId is also absent.
                    RelativeLayout rootLayout = (RelativeLayout) rootView;

                    id = R.id.bleImageId;
                    ImageView bleImageId = ViewBindings.findChildViewById(rootView, id);
                    if (bleImageId != null) {
                        return new BleAnimationViewLayoutBinding((RelativeLayout) rootView, bleAnimBg1, bleAnimBg2,
                                rootLayout, bleImageId);
                    }
                }
            }
        }
        // For example, if bleAnimBg2 is missing, id is still R.id.bleAnimBg2 and the message ends
        // with that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
