/*
 * A validating form card for entering a promo code. After inflation it binds its button and entry
 * field, and lets the base class set up validation over the one-element list of fields. When the
 * button is clicked, it passes the entered text to a listener registered through
 * setSubmitButtonListener.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.gigcarshare.R;

import java.util.List;

public class PromoCardView extends ValidatingFormCardView {
    @BindView(R.id.apply_promo_code_button)
    DebouncingButton debouncingButton;
    @BindView(R.id.promo_code_entry)
    ValidatingEditText promoCodeEntryView;
    /**
     * This uses the same id as promoCodeEntryView, so the list holds that single field, and
     * getValidatingViews hands it to the base class.
     */
    @BindViews(R.id.promo_code_entry)
    List<ValidatingEditText> validatingEditTexts;

    private PromoSubmitListener submitListener;

    public PromoCardView(Context context) {
        super(context);
    }

    public PromoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected DebouncingButton getDebouncingButton() {
        return debouncingButton;
    }

    @Override
    protected List<? extends ValidatingView> getValidatingViews() {
        return validatingEditTexts;
    }

    @Override
    protected void initialize() {
        // Fields are bound before super.initialize() runs, so any use it makes of
        // getDebouncingButton or getValidatingViews sees bound views.
        ButterKnife.bind(this);
        super.initialize();

        debouncingButton.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A click with no listener set does nothing, and the
                                                    // listener gets the text as it reads at the moment
                                                    // of the click.
                                                    if (PromoCardView.this.submitListener != null) {
                                                        PromoCardView.this.submitListener.onPromoSubmit(PromoCardView.this.promoCodeEntryView.getText());
                                                    }
                                                }
                                            }
        );

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initialize runs here, once the child views exist, rather than in the constructors.
        initialize();
    }

    public void setSubmitButtonListener(PromoSubmitListener listener) {
        this.submitListener = listener;
    }

    public interface PromoSubmitListener {
        void onPromoSubmit(String promoCode);
    }
}
