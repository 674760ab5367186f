/*
 * Read-only list row for a saved payment card, showing brand icon, last four digits, a default
 * label, a tag icon and a membership icon. Every constructor inflates payment_card_item_view and
 * binds the five views. bindCard then fills all of them from one CreditCard, so it can be called
 * again to show a different card.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.CreditCard;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.util.BraintreePaymentHelper;

public class PaymentCardItemView extends RelativeLayout {

    @BindView(R.id.payment_card_icon)
    ImageView cardIconView;

    @BindView(R.id.payment_card_last_four)
    TextView lastFourView;
    
    @BindView(R.id.payment_card_default)
    TextView defaultView;

    @BindView(R.id.payment_card_tag_icon)
    ImageView cardTagIcon;
    
    @BindView(R.id.payment_card_membership_icon)
    ImageView membershipIcon;

    /**
     * Only the one-argument constructor reads the memberships setting; views built with attributes
     * keep false and never show the membership icon.
     */
    private boolean membershipEnabled = false;
    
    public PaymentCardItemView(Context context) {
        super(context);
        initViews();
        // Read once at construction; any exception from the settings lookup is printed and leaves
        // the flag false.
        try {
            membershipEnabled = Lordedex.Companion.getInstance().getSettings().getMembershipsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PaymentCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PaymentCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bindCard(CreditCard card) {
        lastFourView.setText(card.getLastFourDigits());
        cardIconView.setImageResource(BraintreePaymentHelper.CardIcons.getIconResource(card.getCardType()));

        // The label is the default_payment_card_wrapper format filled with the
        // payment_type_default string, and it is shown only for the card in use.
        String paymentType = getResources().getString(R.string.payment_type_default);
        defaultView.setText(getResources().getString(R.string.default_payment_card_wrapper, paymentType));
        defaultView.setVisibility((card.getInUse()) ? VISIBLE : GONE);

        cardTagIcon.setImageResource(BraintreePaymentHelper.getTagIcon(card.getCardTag()));

        membershipIcon.setVisibility((membershipEnabled && card.isMembership()) ? View.VISIBLE : View.GONE);

    }

    public void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.payment_card_item_view, this, true);
        ButterKnife.bind(this, root);
    }
}
