/*
 * Binds a lot details card to typed fields. The card shows the operator, address, phone, lot
 * number and type, access type, business hours and an amenities list. bind receives a root that is
 * already inflated and looks up eleven required children in a fixed order. It returns a binding
 * that holds all of them, or throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class LotDetailsBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final RecyclerView amenitiesList;

    /**
     * Field names differ from the layout ids: hoursLabelContainer comes from
     * day_of_week_containier and hoursValueContainer from hours_containier, so searching the
     * layout by field name will not find them.
     */
    @NonNull
    public final LinearLayout hoursLabelContainer;

    @NonNull
    public final LinearLayout hoursValueContainer;

    @NonNull
    public final ImageView logoImage;

    /**
     * Some fields keep tv-prefixed names that match their ids. Others are renamed, such as
     * addressText for tv_address and logoImage for iv_operator_logo.
     */
    @NonNull
    public final TextView tvAccessType;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView hoursTitle;

    @NonNull
    public final TextView tvLotNumber;

    @NonNull
    public final TextView tvLotOperator;

    @NonNull
    public final TextView tvLotType;

    @NonNull
    public final TextView tvPhoneNumber;

    /**
     * Stores all eleven looked-up views; each parameter maps to a public field of the same name.
     */
    private LotDetailsBinding(@NonNull CardView rootView, @NonNull RecyclerView amenitiesList,
            @NonNull LinearLayout hoursLabelContainer, @NonNull LinearLayout hoursValueContainer,
            @NonNull ImageView logoImage, @NonNull TextView tvAccessType,
            @NonNull TextView addressText, @NonNull TextView hoursTitle,
            @NonNull TextView tvLotNumber, @NonNull TextView tvLotOperator,
            @NonNull TextView tvLotType, @NonNull TextView tvPhoneNumber) {
        this.rootView = rootView;
        this.amenitiesList = amenitiesList;
        this.hoursLabelContainer = hoursLabelContainer;
        this.hoursValueContainer = hoursValueContainer;
        this.logoImage = logoImage;
        this.tvAccessType = tvAccessType;
        this.addressText = addressText;
        this.hoursTitle = hoursTitle;
        this.tvLotNumber = tvLotNumber;
        this.tvLotOperator = tvLotOperator;
        this.tvLotType = tvLotType;
        this.tvPhoneNumber = tvPhoneNumber;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LotDetailsBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Checks follow the order written, so if a layout lacks both tv_address and tv_lot_type,
        // the block breaks at tv_address and only that name is reported.
        missingId: {
            id = R.id.amenityRecyclerView;
            RecyclerView amenitiesList = ViewBindings.findChildViewById(rootView, id);
            if (amenitiesList == null) {
                break missingId;
            }

            id = R.id.day_of_week_containier;
            LinearLayout hoursLabelContainer = ViewBindings.findChildViewById(rootView, id);
            if (hoursLabelContainer == null) {
                break missingId;
            }

            id = R.id.hours_containier;
            LinearLayout hoursValueContainer = ViewBindings.findChildViewById(rootView, id);
            if (hoursValueContainer == null) {
                break missingId;
            }

            id = R.id.iv_operator_logo;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.tv_access_type;
            TextView tvAccessType = ViewBindings.findChildViewById(rootView, id);
            if (tvAccessType == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = R.id.tv_business_hours_title;
            TextView hoursTitle = ViewBindings.findChildViewById(rootView, id);
            if (hoursTitle == null) {
                break missingId;
            }

            id = R.id.tv_lot_number;
            TextView tvLotNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvLotNumber == null) {
                break missingId;
            }

            id = R.id.tv_lot_operator;
            TextView tvLotOperator = ViewBindings.findChildViewById(rootView, id);
            if (tvLotOperator == null) {
                break missingId;
            }

            id = R.id.tv_lot_type;
            TextView tvLotType = ViewBindings.findChildViewById(rootView, id);
            if (tvLotType == null) {
                break missingId;
            }

            id = R.id.tv_phone_number;
            TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneNumber == null) {
                break missingId;
            }

            // The root must be a CardView; any other type fails here with ClassCastException.
            return new LotDetailsBinding((CardView) rootView, amenitiesList, hoursLabelContainer,
                    hoursValueContainer, logoImage, tvAccessType, addressText, hoursTitle,
                    tvLotNumber, tvLotOperator, tvLotType, tvPhoneNumber);
        }
        // Reached only after a break; the qualified resource name of the absent view goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
