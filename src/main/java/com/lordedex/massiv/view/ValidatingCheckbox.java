package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * {@link ValidatingView} holding a check box, valid while it is checked: an agreement the user must accept. Its
 * label is a view of its own beside it (the agreement's link).
 */
public class ValidatingCheckbox extends ValidatingView {

    private final CheckBox checkBox;

    public ValidatingCheckbox(final Context context) {
        this(context, null);
    }

    public ValidatingCheckbox(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidatingCheckbox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (statusListener != null) {
                statusListener.onStatusChanged(this, checked);
            }
        });
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // an unchecked agreement shows through the form's disabled submit button
    }

    @Override
    public boolean validate(boolean forceValidation) {
        return checkBox.isChecked();
    }
}
