/*
 * Extends the parent binding. The super constructor first binds RateFragment's fields. This class
 * then binds RateRentalFragment's vehicle card, rate card and scroll view, and wires the submit
 * button to onClick. Both classes look up rate_card and rating_submit_button, so each of those
 * views backs two fields.
 */
package com.lordedex.massiv.fragment;

import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.RateCardView;
import com.lordedex.massiv.view.RateRentalVehicleCardView;

public class RateRentalFragment_ViewBinding extends RateFragment_ViewBinding {
  private RateRentalFragment target;

  private View submitButtonView;

  public RateRentalFragment_ViewBinding(final RateRentalFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rateRentalVehicleCard = Utils.findRequiredViewAsType(source, R.id.rate_rental_vehicle_card, "field 'rateRentalVehicleCard'", RateRentalVehicleCardView.class);
    target.rateCardView = Utils.findRequiredViewAsType(source, R.id.rate_card, "field 'rateCardView'", RateCardView.class);
    target.scrollViewRateRetalCards = Utils.findRequiredViewAsType(source, R.id.scroll_rate_rental_cards, "field 'scrollViewRateRetalCards'", ScrollView.class);
    submitButtonView = Utils.findRequiredView(source, R.id.rating_submit_button, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that come too close together. The clicked view is
    // cast to DebouncingButton, so the layout's submit button must be that type.
    submitButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(Utils.castParam(clicked, "doClick", 0, "onClick", 0, DebouncingButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    RateRentalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rateRentalVehicleCard = null;
    target.rateCardView = null;
    target.scrollViewRateRetalCards = null;

    // The listener is detached before super.unbind, which runs last and clears the fields
    // RateFragment bound.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;

    super.unbind();
  }
}
