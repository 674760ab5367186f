/*
 * A card showing a registration step indicator and a description. Each constructor inflates the
 * layout into the card and binds both text views at once, so setHeader works as soon as the view
 * is constructed.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;

public class RegistrationHeaderCardView extends CardView {
    @BindView(R.id.registration_header_description)
    TextView registrationHeaderDescriptionText;
    @BindView(R.id.registration_header_step_indicator)
    TextView registrationHeaderIndicatorText;

    public RegistrationHeaderCardView(Context context) {
        super(context);
        bindViews();
    }

    public RegistrationHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public RegistrationHeaderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    protected void bindViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, the layout is added as the card's child and the card itself is
        // returned, and ButterKnife then searches that card.
        View view = inflater.inflate(R.layout.registration_header_card_view, this, true);

        ButterKnife.bind(this, view);
    }

    /**
     * Both strings are shown exactly as given, with no formatting.
     */
    public void setHeader(String indicator, String description) {
        registrationHeaderIndicatorText.setText(indicator);
        registrationHeaderDescriptionText.setText(description);
    }
}
