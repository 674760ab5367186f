/*
 * ButterKnife binding for PaymentCardEditView. The constructor finds the icon, last-four text,
 * tag, default switch, membership text and remove button by id in source and assigns each to the
 * target's package-private field. unbind clears all six fields and the stored target, so the view
 * no longer holds them. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class PaymentCardEditView_ViewBinding implements Unbinder {
  private PaymentCardEditView target;

  public PaymentCardEditView_ViewBinding(PaymentCardEditView target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing or the view has another type, naming the field from
    // the description string; the remove button must be a DebouncingButton.
    target.paymentCardEditIcon = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_icon, "field 'paymentCardEditIcon'", AppCompatImageView.class);
    target.paymentCardEditLastFour = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_last_four, "field 'paymentCardEditLastFour'", TextView.class);
    target.paymentCardEditTag = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_tag, "field 'paymentCardEditTag'", AppCompatImageView.class);
    target.paymentCardEditDefaultSwitch = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_default_switch, "field 'paymentCardEditDefaultSwitch'", SwitchCompat.class);
    target.paymentCardMembershipText = Utils.findRequiredViewAsType(source, R.id.payment_card_membership_text, "field 'paymentCardMembershipText'", TextView.class);
    target.paymentCardRemove = Utils.findRequiredViewAsType(source, R.id.payment_card_edit_remove, "field 'paymentCardRemove'", DebouncingButton.class);
  }

  @Override
  public void unbind() {
    PaymentCardEditView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind fail at the guard above.
    this.target = null;

    target.paymentCardEditIcon = null;
    target.paymentCardEditLastFour = null;
    target.paymentCardEditTag = null;
    target.paymentCardEditDefaultSwitch = null;
    target.paymentCardMembershipText = null;
    target.paymentCardRemove = null;
  }
}
