/*
 * ButterKnife binding for PricingBreakdownView. The constructor finds the text view and container
 * of each of the three rows by id in source and assigns them to the target's fields. unbind clears
 * those six fields and the stored target, so a repeated unbind fails.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class PricingBreakdownView_ViewBinding implements Unbinder {
  private PricingBreakdownView target;

  public PricingBreakdownView_ViewBinding(PricingBreakdownView target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing or the view has another type, naming the field from
    // the description string.
    target.tvPricingBase = Utils.findRequiredViewAsType(source, R.id.tv_pricing_base, "field 'tvPricingBase'", TextView.class);
    target.layoutBaseRate = Utils.findRequiredViewAsType(source, R.id.layout_base_rate, "field 'layoutBaseRate'", RelativeLayout.class);
    target.tvPricingTaxes = Utils.findRequiredViewAsType(source, R.id.tv_pricing_taxes, "field 'tvPricingTaxes'", TextView.class);
    target.layoutTaxes = Utils.findRequiredViewAsType(source, R.id.layout_taxes, "field 'layoutTaxes'", RelativeLayout.class);
    target.tvPricingTotal = Utils.findRequiredViewAsType(source, R.id.tv_pricing_total, "field 'tvPricingTotal'", TextView.class);
    target.layoutTotal = Utils.findRequiredViewAsType(source, R.id.layout_total, "field 'layoutTotal'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PricingBreakdownView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the guard above.
    this.target = null;

    target.tvPricingBase = null;
    target.layoutBaseRate = null;
    target.tvPricingTaxes = null;
    target.layoutTaxes = null;
    target.tvPricingTotal = null;
    target.layoutTotal = null;
  }
}
