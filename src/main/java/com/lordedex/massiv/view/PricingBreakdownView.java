/*
 * Price breakdown with base rate, taxes and total rows, inflated from pricing_breakdown_view in
 * every constructor. Each row's text view and container are bound by ButterKnife into
 * package-private fields, so other code in the package can fill the amounts or hide a whole row.
 * This class sets no values itself.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;

public class PricingBreakdownView extends RelativeLayout {

    @BindView(R.id.tv_pricing_base) TextView tvPricingBase;

    @BindView(R.id.layout_base_rate)
    RelativeLayout layoutBaseRate;

    @BindView(R.id.tv_pricing_taxes) TextView tvPricingTaxes;

    @BindView(R.id.layout_taxes)
    RelativeLayout layoutTaxes;

    @BindView(R.id.tv_pricing_total) TextView tvPricingTotal;

    @BindView(R.id.layout_total)
    RelativeLayout layoutTotal;

    public PricingBreakdownView(Context context) {
        super(context);
        inflateLayout();
    }

    public PricingBreakdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public PricingBreakdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Attaching to this view makes the layout's views children here before ButterKnife looks them
     * up.
     */
    public void inflateLayout(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pricing_breakdown_view, this, true);
        ButterKnife.bind(this, root);
    }

}
