/*
 * Binds the RFID card order screen to typed fields. The screen has an order-details container, a
 * custom address view, a support text, an image, and informational titles and descriptions.
 * inflate builds R.layout.rfid_card_order_fragment and hands the root to bind. bind checks twelve
 * children in a fixed order and throws an exception naming the first missing one. Only three
 * children and the root are stored; the rest must be present but cannot be reached from the
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RfidCardAddressView;

public final class RfidCardOrderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested ConstraintLayout found by id among the root's descendants, so it is never the same
     * object as getRoot().
     */
    @NonNull
    public final ConstraintLayout orderDetails;

    @NonNull
    public final RfidCardAddressView addressView;

    /**
     * Comes from text_view_rfid_card_contact_support_first_trip, not from
     * text_view_rfid_card_first_trip_info, which is checked but not stored.
     */
    @NonNull
    public final TextView contactSupportText;

    /**
     * Takes twelve views; nine of them are only checked by bind and are not kept.
     */
    private RfidCardOrderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout orderDetails, @NonNull ImageView imageView,
            @NonNull RfidCardAddressView addressView, @NonNull TextView fastEasyDescText,
            @NonNull TextView fastEasyTitleText, @NonNull TextView itsFreeDescText,
            @NonNull TextView itsFreeTitleText, @NonNull TextView noNeedPhoneDescText,
            @NonNull TextView noNeedPhoneTitleText, @NonNull TextView contactSupportText,
            @NonNull TextView firstTripText, @NonNull TextView whatsRfidText) {
        this.rootView = rootView;
        this.orderDetails = orderDetails;
        this.addressView = addressView;
        this.contactSupportText = contactSupportText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RfidCardOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the result is the layout root for bind. Attaching
        // happens below and requires a non-null parent.
        View root = inflater.inflate(R.layout.rfid_card_order_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RfidCardOrderBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Descriptions are checked before titles within each pair, so a layout missing both
        // text_view_fast_easy_desc and text_view_fast_easy_title reports the desc id.
        missingId: {
            id = R.id.container_rfid_order_details;
            ConstraintLayout orderDetails = ViewBindings.findChildViewById(rootView, id);
            if (orderDetails == null) {
                break missingId;
            }

            id = R.id.imageView_rfid_card;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.rfid_card_address_view;
            // The view at rfid_card_address_view must be an RfidCardAddressView or a subclass, or
            // the assignment throws ClassCastException.
            RfidCardAddressView addressView = ViewBindings.findChildViewById(rootView, id);
            if (addressView == null) {
                break missingId;
            }

            id = R.id.text_view_fast_easy_desc;
            TextView fastEasyDescText = ViewBindings.findChildViewById(rootView, id);
            if (fastEasyDescText == null) {
                break missingId;
            }

            id = R.id.text_view_fast_easy_title;
            TextView fastEasyTitleText = ViewBindings.findChildViewById(rootView, id);
            if (fastEasyTitleText == null) {
                break missingId;
            }

            id = R.id.text_view_its_free_desc;
            TextView itsFreeDescText = ViewBindings.findChildViewById(rootView, id);
            if (itsFreeDescText == null) {
                break missingId;
            }

            id = R.id.text_view_its_free_title;
            TextView itsFreeTitleText = ViewBindings.findChildViewById(rootView, id);
            if (itsFreeTitleText == null) {
                break missingId;
            }

            id = R.id.text_view_no_need_phone_desc;
            TextView noNeedPhoneDescText = ViewBindings.findChildViewById(rootView, id);
            if (noNeedPhoneDescText == null) {
                break missingId;
            }

            id = R.id.text_view_no_need_phone_title;
            TextView noNeedPhoneTitleText = ViewBindings.findChildViewById(rootView, id);
            if (noNeedPhoneTitleText == null) {
                break missingId;
            }

            id = R.id.text_view_rfid_card_contact_support_first_trip;
            TextView contactSupportText = ViewBindings.findChildViewById(rootView, id);
            if (contactSupportText == null) {
                break missingId;
            }

            id = R.id.text_view_rfid_card_first_trip_info;
            TextView firstTripText = ViewBindings.findChildViewById(rootView, id);
            if (firstTripText == null) {
                break missingId;
            }

            id = R.id.text_view_whats_rfid;
            TextView whatsRfidText = ViewBindings.findChildViewById(rootView, id);
            if (whatsRfidText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other type fails here with
            // ClassCastException.
            return new RfidCardOrderBinding((ConstraintLayout) rootView, orderDetails, imageView,
                    addressView, fastEasyDescText, fastEasyTitleText, itsFreeDescText,
                    itsFreeTitleText, noNeedPhoneDescText, noNeedPhoneTitleText, contactSupportText,
                    firstTripText, whatsRfidText);
        }
        // Only a broken lookup reaches here; id still holds that view's id, and its qualified name
        // goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
