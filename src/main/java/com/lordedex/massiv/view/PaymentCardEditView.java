/*
 * Card-shaped form row for editing one saved payment card: brand icon, last four digits, tag, a
 * default-card switch, a membership note and a remove button. Fields are bound in initialize,
 * called from onFinishInflate, so bindCard only works after inflation finishes. bindCard clears
 * the old listeners, sets the switch state and only then attaches the new listener, so setting the
 * checked state while rebinding fires neither the old listener nor the new one. The view reports
 * no validating views and no debouncing button to ValidatingFormCardView.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.CreditCard;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.util.BraintreePaymentHelper;

import kotlin.jvm.functions.Function1;

import java.util.Collections;
import java.util.List;

public class PaymentCardEditView extends ValidatingFormCardView {

    @BindView(R.id.payment_card_edit_icon)
    AppCompatImageView paymentCardEditIcon;

    @BindView(R.id.payment_card_edit_last_four)
    TextView paymentCardEditLastFour;

    @BindView(R.id.payment_card_edit_tag)
    AppCompatImageView paymentCardEditTag;

    @BindView(R.id.payment_card_edit_default_switch)
    SwitchCompat paymentCardEditDefaultSwitch;

    @BindView(R.id.payment_card_membership_text)
    TextView paymentCardMembershipText;

    @BindView(R.id.payment_card_edit_remove)
    DebouncingButton paymentCardRemove;

    public PaymentCardEditView(Context context) {
        super(context);
    }

    public PaymentCardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentCardEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // None of the fields here take part in form validation.
    @Override
    protected List<? extends ValidatingView> getValidatingViews() {
        return Collections.emptyList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    @Override
    protected void initialize() {
        // Binding first means the fields are set before the superclass's initialize runs.
        ButterKnife.bind(this);
        super.initialize();
    }

    @Override
    protected DebouncingButton getDebouncingButton() {
        return null;
    }

    /**
     * Each call overwrites every view and both listeners from the given card, so one view can be
     * rebound to a different card.
     */
    public void bindCard(CreditCard card,
                         CompoundButton.OnCheckedChangeListener listener,
                         Function1<Boolean, Void> callback) {
        // Bind basic views.
        paymentCardEditIcon.setImageResource(BraintreePaymentHelper.CardIcons.getIconResource(card.getCardType()));
        paymentCardEditLastFour.setText(card.getLastFourDigits());
        paymentCardEditTag.setImageResource(BraintreePaymentHelper.getTagIcon(card.getCardTag()));

        // Remove old listeners before rebinding.
        clearListeners();

        // Default switch.
        setAsDefaultCardState(card.getInUse());
        setDefaultCheckChangeListener(listener);

        // Removal.
        bindRemoveListener(card, callback);

        // Membership info
        setMembershipInfoText(card.isMembership());
    }

    private void clearListeners() {
        paymentCardEditDefaultSwitch.setOnCheckedChangeListener(null);
        paymentCardRemove.setOnClickListener(null);
    }

    /**
     * A default card gets a checked, non-clickable switch; a non-default card gets an unchecked,
     * clickable one, so the user can only turn it on.
     */
    private void setAsDefaultCardState(boolean isDefault) {
        // Prevent user from manually switching from default to non-default.
        paymentCardEditDefaultSwitch.setClickable(!isDefault);
        paymentCardEditDefaultSwitch.setChecked(isDefault);
    }

    private void setDefaultCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        paymentCardEditDefaultSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Locks the switch in whatever checked state it has, without changing that state.
     */
    public void disableDefaultSwitch() {
        paymentCardEditDefaultSwitch.setClickable(false);
    }

    /**
     * The listener stays attached, so unchecking a switch that was checked calls it.
     */
    public void resetDefaultSwitch() {
        paymentCardEditDefaultSwitch.setClickable(true);
        paymentCardEditDefaultSwitch.setChecked(false);
    }

    // Show the membership note only for membership cards when memberships are enabled.
    private void setMembershipInfoText(boolean isMembership) {
        paymentCardMembershipText.setVisibility((isMembershipEnabled() && isMembership) ? VISIBLE : GONE);
    }

    private boolean isMembershipEnabled() {
        // Read from the global settings on each bind, so a settings change shows on the next
        // bindCard.
        return Lordedex.Companion.getInstance().getSettings().getMembershipsEnabled();
    }

    private void bindRemoveListener(CreditCard card, Function1<Boolean, Void> callback) {
        paymentCardRemove.setOnClickListener(v -> invokeRemoveCallback(callback, card, v));
    }

    /**
     * getInUse is read at click time, from the card captured when the listener was bound.
     */
    private static void invokeRemoveCallback(Function1<Boolean, Void> callback, CreditCard card, View v) {
        // Tell the callback whether the card to remove is the default card.
        callback.invoke(card.getInUse());
    }
}
