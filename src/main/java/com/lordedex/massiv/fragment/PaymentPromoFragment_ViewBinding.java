/*
 * ButterKnife binder that fills each annotated view field of PaymentPromoFragment from the
 * inflated layout, and clears those fields again. Its constructor runs when the fragment calls
 * ButterKnife.bind in onCreateView. findRequiredView and findRequiredViewAsType throw if an id is
 * missing, and the typed form also throws if the view has another class, so every id must exist in
 * the layout. unbind nulls the same fields, so the fragment stops holding its views.
 */
package com.lordedex.massiv.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.PaymentCardEditView;
import com.lordedex.massiv.view.PaymentCardEntryView;
import com.lordedex.massiv.view.ValidatingEditText;

public class PaymentPromoFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, which marks the binding as cleared.
     */
    private PaymentPromoFragment target;

    public PaymentPromoFragment_ViewBinding(PaymentPromoFragment target, View source) {
        this.target = target;

        // Fields typed as a plain View use findRequiredView; the others are checked against the
        // named class.
        target.paymentPromoView = Utils.findRequiredView(source, R.id.payment_promo_view, "field 'paymentPromoView'");
        target.paymentBillingInfo = Utils.findRequiredView(source, R.id.payment_billing_info, "field 'paymentBillingInfo'");
        // If a lookup fails, the quoted field description appears in the exception message.
        target.addPaymentFrame = Utils.findRequiredViewAsType(source, R.id.add_payment_frame, "field 'addPaymentFrame'"
                , FrameLayout.class);
        target.editPaymentFrame = Utils.findRequiredView(source, R.id.edit_payment_frame, "field 'editPaymentFrame'");
        target.promoCurrentBalance = Utils.findRequiredViewAsType(source, R.id.promo_current_balance, "field 'promoCurrentBalance'", TextView.class);
        target.promoCodeEntry = Utils.findRequiredViewAsType(source, R.id.promo_code_entry, "field 'promoCodeEntry'", ValidatingEditText.class);
        target.applyPromoCodeButton = Utils.findRequiredViewAsType(source, R.id.apply_promo_code_button, "field 'applyPromoCodeButton'"
                , DebouncingButton.class);
        target.promoRecyclerView = Utils.findRequiredViewAsType(source, R.id.promo_recycler_view, "field 'promoRecyclerView'"
                , RecyclerView.class);
        target.creditCardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'creditCardList'", RecyclerView.class);
        target.addCardButton = Utils.findRequiredViewAsType(source, R.id.add_card_button, "field 'addCardButton'", DebouncingButton.class);
        target.PromoCardViewFrame = Utils.findRequiredViewAsType(source, R.id.promo_card_view, "field 'PromoCardViewFrame'"
                , FrameLayout.class);
        target.promosAndReferralsView = Utils.findRequiredViewAsType(source, R.id.promos_and_referrals_view
                , "field 'promosAndReferralsView'", FrameLayout.class);
        target.cardListParentView = Utils.findRequiredView(source, R.id.card_list_parent_view, "field 'cardListParentView'");
        target.b2bParentPaymentView = Utils.findRequiredView(source, R.id.b2b_card_list_parent_view, "field 'b2bParentPaymentView'");
        target.textViewB2bPaymentSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_b2b_payment_info, "field 'textViewB2bPaymentSubTitle'", TextView.class);
        target.paymentCardEditView = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_view, "field 'paymentCardEditView'"
                , PaymentCardEditView.class);
        target.paymentCardEntryView = Utils.findRequiredViewAsType(source, R.id.payment_card_view, "field 'paymentCardEntryView'"
                , PaymentCardEntryView.class);
    }

    @Override
    public void unbind() {
        PaymentPromoFragment target = this.target;
        // A second unbind throws here, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared here, so a field added to one list must
        // also be added to the other.
        target.paymentPromoView = null;
        target.paymentBillingInfo = null;
        target.addPaymentFrame = null;
        target.editPaymentFrame = null;
        target.promoCurrentBalance = null;
        target.promoCodeEntry = null;
        target.applyPromoCodeButton = null;
        target.promoRecyclerView = null;
        target.creditCardList = null;
        target.addCardButton = null;
        target.PromoCardViewFrame = null;
        target.promosAndReferralsView = null;
        target.cardListParentView = null;
        target.b2bParentPaymentView = null;
        target.textViewB2bPaymentSubTitle = null;
        target.paymentCardEditView = null;
        target.paymentCardEntryView = null;
    }
}
