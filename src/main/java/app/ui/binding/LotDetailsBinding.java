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
    public final RecyclerView amenityList;

    @NonNull
    public final LinearLayout dayOfWeekContainer;

    @NonNull
    public final LinearLayout hoursContainer;

    @NonNull
    public final ImageView operatorLogo;

    @NonNull
    public final TextView accessTypeText;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView businessHoursTitle;

    @NonNull
    public final TextView lotNumberText;

    @NonNull
    public final TextView lotOperatorText;

    @NonNull
    public final TextView lotTypeText;

    @NonNull
    public final TextView phoneNumberText;

    private LotDetailsBinding(@NonNull CardView rootView, @NonNull RecyclerView amenityList,
            @NonNull LinearLayout dayOfWeekContainer, @NonNull LinearLayout hoursContainer,
            @NonNull ImageView operatorLogo, @NonNull TextView accessTypeText,
            @NonNull TextView addressText, @NonNull TextView businessHoursTitle,
            @NonNull TextView lotNumberText, @NonNull TextView lotOperatorText,
            @NonNull TextView lotTypeText, @NonNull TextView phoneNumberText) {
        this.rootView = rootView;
        this.amenityList = amenityList;
        this.dayOfWeekContainer = dayOfWeekContainer;
        this.hoursContainer = hoursContainer;
        this.operatorLogo = operatorLogo;
        this.accessTypeText = accessTypeText;
        this.addressText = addressText;
        this.businessHoursTitle = businessHoursTitle;
        this.lotNumberText = lotNumberText;
        this.lotOperatorText = lotOperatorText;
        this.lotTypeText = lotTypeText;
        this.phoneNumberText = phoneNumberText;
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
        missingId: {
            id = R.id.amenityRecyclerView;
            RecyclerView amenityList = ViewBindings.findChildViewById(rootView, id);
            if (amenityList == null) {
                break missingId;
            }

            id = R.id.day_of_week_containier;
            LinearLayout dayOfWeekContainer = ViewBindings.findChildViewById(rootView, id);
            if (dayOfWeekContainer == null) {
                break missingId;
            }

            id = R.id.hours_containier;
            LinearLayout hoursContainer = ViewBindings.findChildViewById(rootView, id);
            if (hoursContainer == null) {
                break missingId;
            }

            id = R.id.iv_operator_logo;
            ImageView operatorLogo = ViewBindings.findChildViewById(rootView, id);
            if (operatorLogo == null) {
                break missingId;
            }

            id = R.id.tv_access_type;
            TextView accessTypeText = ViewBindings.findChildViewById(rootView, id);
            if (accessTypeText == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = R.id.tv_business_hours_title;
            TextView businessHoursTitle = ViewBindings.findChildViewById(rootView, id);
            if (businessHoursTitle == null) {
                break missingId;
            }

            id = R.id.tv_lot_number;
            TextView lotNumberText = ViewBindings.findChildViewById(rootView, id);
            if (lotNumberText == null) {
                break missingId;
            }

            id = R.id.tv_lot_operator;
            TextView lotOperatorText = ViewBindings.findChildViewById(rootView, id);
            if (lotOperatorText == null) {
                break missingId;
            }

            id = R.id.tv_lot_type;
            TextView lotTypeText = ViewBindings.findChildViewById(rootView, id);
            if (lotTypeText == null) {
                break missingId;
            }

            id = R.id.tv_phone_number;
            TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberText == null) {
                break missingId;
            }

            return new LotDetailsBinding((CardView) rootView, amenityList, dayOfWeekContainer,
                    hoursContainer, operatorLogo, accessTypeText, addressText, businessHoursTitle,
                    lotNumberText, lotOperatorText, lotTypeText, phoneNumberText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
