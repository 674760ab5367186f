/*
 * In each constructor, creates a text input layout that wraps an edit text and stores them in the
 * inherited textInputLayout and editText fields. It then adds the pair to itself at full width and
 * calls setUpField. The getters expose that pair and its state.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * {@link ValidatingTextView} that holds its own {@link TextInputLayout} and {@link TextInputEditText}.
 */
public class ValidatingEditText extends ValidatingTextView {

    public ValidatingEditText(final Context context) {
        super(context);
        addField();
    }

    public ValidatingEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        addField();
    }

    public ValidatingEditText(final Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addField();
    }

    /**
     * setUpField is called last, once both fields are set.
     */
    private void addField() {
        textInputLayout = new TextInputLayout(getContext());
        editText = new TextInputEditText(textInputLayout.getContext());
        textInputLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(textInputLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setUpField();
    }

    public TextInputEditText getTextInputEditText() {
        // The cast relies on editText still being the TextInputEditText made in addField.
        return (TextInputEditText) editText;
    }

    public TextInputLayout getEditTextInputLayout() {
        return textInputLayout;
    }

    public boolean isTextEditable() {
        // Editable means both enabled and focusable; a field that is disabled or not focusable
        // reads false.
        return editText.isEnabled() && editText.isFocusable();
    }

    public int getImeOptions() {
        return editText.getImeOptions();
    }

    public boolean isErrorEnabled() {
        // errorEnabled is state inherited from ValidatingTextView.
        return errorEnabled;
    }
}
