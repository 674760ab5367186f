/*
 * ButterKnife binding for PaymentCardItemView. The constructor finds the five views by id in
 * source and assigns them to the target's package-private fields, and unbind clears them along
 * with the stored target. A second unbind throws IllegalStateException.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class PaymentCardItemView_ViewBinding implements Unbinder {
  private PaymentCardItemView target;

  public PaymentCardItemView_ViewBinding(PaymentCardItemView target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing or the view has another type, naming the field from
    // the description string.
    target.cardIconView = Utils.findRequiredViewAsType(source, R.id.payment_card_icon, "field 'cardIconView'", ImageView.class);
    target.lastFourView = Utils.findRequiredViewAsType(source, R.id.payment_card_last_four, "field 'lastFourView'", TextView.class);
    target.defaultView = Utils.findRequiredViewAsType(source, R.id.payment_card_default, "field 'defaultView'", TextView.class);
    target.cardTagIcon = Utils.findRequiredViewAsType(source, R.id.payment_card_tag_icon, "field 'cardTagIcon'", ImageView.class);
    target.membershipIcon = Utils.findRequiredViewAsType(source, R.id.payment_card_membership_icon, "field 'membershipIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentCardItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardIconView = null;
    target.lastFourView = null;
    target.defaultView = null;
    target.cardTagIcon = null;
    target.membershipIcon = null;
  }
}
