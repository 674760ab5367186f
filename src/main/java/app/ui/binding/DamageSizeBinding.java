/*
 * Wraps the damage size bottom sheet layout so callers get its required child views as typed
 * fields instead of repeated id lookups. Callers can call inflate, which builds the view tree and
 * then delegates to bind, or call bind directly on a root they already have. bind checks each
 * required id in a fixed order and builds a nested DamagePhotosBinding for the photos section. It
 * throws with the resource name of the first absent id, and an instance's fields never change
 * after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.flexbox.FlexboxLayout;
import com.lordedex.massiv.view.DebouncingButton;

public final class DamageSizeBinding implements ViewBinding {
    public final DebouncingButton saveButton;

    public final EditText moreInfoEdit;

    public final FlexboxLayout sizeFlexbox;

    public final FlexboxLayout typeFlexbox;

    /**
     * Nested binding for the photos section, created from the view found under
     * layout_damage_photos.
     */
    public final DamagePhotosBinding damagePhotos;

    /**
     * Holds the same object that getRoot returns, because bind casts rootView itself into this
     * field.
     */
    public final LinearLayout container;

    public final NestedScrollView scrollView;

    public final TextView sizePlaceholder;

    public final TextView whatText;

    public final View indicator;

    private final LinearLayout rootLayout;

    private DamageSizeBinding(LinearLayout rootLayout, DebouncingButton saveButton,
            EditText moreInfoEdit, FlexboxLayout sizeFlexbox, FlexboxLayout typeFlexbox,
            DamagePhotosBinding damagePhotos, LinearLayout container, NestedScrollView scrollView,
            TextView sizePlaceholder, TextView whatText, View indicator) {
        this.rootLayout = rootLayout;
        this.saveButton = saveButton;
        this.moreInfoEdit = moreInfoEdit;
        this.sizeFlexbox = sizeFlexbox;
        this.typeFlexbox = typeFlexbox;
        this.damagePhotos = damagePhotos;
        this.container = container;
        this.scrollView = scrollView;
        this.sizePlaceholder = sizePlaceholder;
        this.whatText = whatText;
        this.indicator = indicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout parameters.
     * The root is added by hand when attachToParent is true, which needs a non-null parent. Either
     * way the result goes through bind, so a layout missing any required id fails here.
     */
    public static DamageSizeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.damage_sublocation_size_bottomsheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only when all nine lookups succeed. A null breaks out of the labeled
     * block, and the code after the block turns the id of that failed lookup into the error.
     */
    public static DamageSizeBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.btn_save;
            DebouncingButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.edit_text_more_info;
            EditText moreInfoEdit = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoEdit == null) {
                break missingId;
            }

            id = R.id.flex_box_size_parent;
            FlexboxLayout sizeFlexbox = ViewBindings.findChildViewById(rootView, id);
            if (sizeFlexbox == null) {
                break missingId;
            }

            id = R.id.flex_box_type_parent;
            FlexboxLayout typeFlexbox = ViewBindings.findChildViewById(rootView, id);
            if (typeFlexbox == null) {
                break missingId;
            }

            id = R.id.layout_damage_photos;
            View layoutDamagePhotos = ViewBindings.findChildViewById(rootView, id);
            if (layoutDamagePhotos == null) {
                break missingId;
            }
            // Runs only after the photos view is known to exist, so the nested bind never receives
            // null.
            DamagePhotosBinding binding_damagePhotos = DamagePhotosBinding.bind(layoutDamagePhotos);

            // The root itself must be a LinearLayout. Otherwise this cast throws
            // ClassCastException instead of the missing-view error, before the later ids are
            // checked.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.nestedScrollViewParent;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_view_size_placeholder;
            TextView sizePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (sizePlaceholder == null) {
                break missingId;
            }

            id = R.id.text_view_what;
            TextView whatText = ViewBindings.findChildViewById(rootView, id);
            if (whatText == null) {
                break missingId;
            }

            id = R.id.view_indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            return new DamageSizeBinding((LinearLayout) rootView, saveButton, moreInfoEdit,
                    sizeFlexbox, typeFlexbox, binding_damagePhotos, container, scrollView,
                    sizePlaceholder, whatText, indicator);
        }
        // Reached only through a break, and each break follows an assignment to id. For example, a
        // missing btn_save produces a message ending in its package-qualified resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
