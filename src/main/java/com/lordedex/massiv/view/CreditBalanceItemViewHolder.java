/*
 * Builds a vertical row of three text views in code and fills them from a Credit in bindCredit.
 * The last one shows remaining over total: remaining "5" and total "20" show "5 / 20".
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedex.api.impl.responses.Credit;

/**
 * Row of the credit balance list: the credit's title, its description and what is left of it.
 */
public class CreditBalanceItemViewHolder extends LinearLayout {

    private final TextView title;
    private final TextView description;
    private final TextView remaining;

    public CreditBalanceItemViewHolder(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        description = new TextView(context);
        remaining = new TextView(context);
        addView(title);
        addView(description);
        addView(remaining);
    }

    public void bindCredit(Credit credit) {
        title.setText(credit.getTitle());
        description.setText(credit.getDescription());
        // Java string concatenation turns a null display value into "null".
        remaining.setText(credit.getRemainingAmountDisplay() + " / " + credit.getTotalAmountDisplay());
    }
}
