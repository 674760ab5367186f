/*
 * Binds an insurance add-on list item to typed fields: a card that shows display, price and terms
 * text. inflate creates the item from R.layout.item_insurance_addon and calls bind. bind takes the
 * root card as addonCard, looks up the three text views, and throws an exception naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class InsuranceAddonBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView addonCard;

    @NonNull
    public final TextView displayText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView termsText;

    private InsuranceAddonBinding(@NonNull CardView rootView, @NonNull CardView addonCard,
            @NonNull TextView displayText, @NonNull TextView priceText, @NonNull TextView termsText) {
        this.rootView = rootView;
        this.addonCard = addonCard;
        this.displayText = displayText;
        this.priceText = priceText;
        this.termsText = termsText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static InsuranceAddonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the card itself, which bind casts. Any
        // attachment happens afterwards through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_insurance_addon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InsuranceAddonBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            // The card is the root, so it is taken by a cast rather than a lookup. This happens
            // before any id is tried, so a non-CardView root fails with ClassCastException first.
            CardView addonCard = (CardView) rootView;

            id = R.id.tvAddonDisplay;
            TextView displayText = ViewBindings.findChildViewById(rootView, id);
            if (displayText == null) {
                break missingId;
            }

            id = R.id.tvAddonPrice;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.tvAddonTnCs;
            TextView termsText = ViewBindings.findChildViewById(rootView, id);
            if (termsText == null) {
                break missingId;
            }

            // rootView and addonCard are the same card.
            return new InsuranceAddonBinding((CardView) rootView, addonCard, displayText, priceText,
                    termsText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
