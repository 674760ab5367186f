package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base class for a view that knows how to validate itself and lets other views know when that validation state
 * changes.
 */
public abstract class ValidatingView extends RelativeLayout {

    protected boolean required;
    protected StatusListener statusListener = null;
    protected FocusListener focusListener;

    public ValidatingView(final Context context) {
        super(context);
    }

    public ValidatingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidatingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setErrorEnabled(boolean enabled);

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * @param listener a {@link StatusListener} that will be notified when this field's status changes
     */
    public void setOnStatusUpdatedListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setOnValidatingEditTextFocusChangeListener(FocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * @param required should this field be required
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Triggers validation, if the user specified any validators, they will be used to determine validity.
     * @param forceValidation If true, trigger error text to show on the view.
     * @return True if field is valid according to it's validators
     */
    public abstract boolean validate(boolean forceValidation);

    public interface FocusListener {
        public void onFocusGained();
    }

    /**
     * Listener notified when the validation state of a view changes.
     */
    public interface StatusListener {
        /**
         * @param validatingView {@link ValidatingView} the view triggering the event
         * @param valid          if the view is valid (given any validators that it has)
         */
        public void onStatusChanged(ValidatingView validatingView, boolean valid);
    }
}
