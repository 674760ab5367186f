/*
 * A checkbox styled for the rating list, with italic text, a custom button drawable, extra
 * vertical padding and a wider gap between the box and its text. Both sizes come from integer
 * resources in dp and are converted to pixels using the display density.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.gigcarshare.R;

public class RateCheckBox extends AppCompatCheckBox {

    public RateCheckBox(Context context) {
        super(context);
        initStyle();
    }

    public RateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public RateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        setTypeface(getTypeface(), Typeface.ITALIC);

        setButtonDrawable(R.drawable.rating_checkbox);
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 8 at density 2.0 gives 16.5, which truncates to 16,
        // and that amount is added to both the existing top and bottom padding.
        int verticalPadding = (int) (getContext().getResources().getInteger(R.integer.rate_checkbox_top_bottom_padding) * scale + 0.5f);
        setPadding(getPaddingLeft(), getPaddingTop() + verticalPadding, getPaddingRight(), getPaddingBottom() + verticalPadding);
    }

    @Override
    public int getCompoundPaddingLeft() {
        float scale = getResources().getDisplayMetrics().density;
        // This is worked out on every call and added to the base offset, so the text starts that
        // many pixels further right of the box.
        int paddingPixelAmount = (int) (getContext().getResources().getInteger(R.integer.rate_checkbox_image_to_text_padding) * scale + 0.5f);
        return super.getCompoundPaddingLeft() + paddingPixelAmount;
    }
}
