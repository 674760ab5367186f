/*
 * Wraps an EditText inside a TextInputLayout, checks its text against a list of validators, and
 * shows or clears error text on the layout. init reads attributes into fields when the view is
 * constructed. setUpField applies those fields to the EditText, attaches one text watcher chosen
 * by input type or validation type, and adds editor-action and focus listeners. Each watcher and
 * listener calls runValidators and then reports the valid flag to statusListener when one is set.
 * Typing validates without force, so it can clear an error but never shows a new message; IME done
 * or next, losing focus, and validate(true) do show one. Saved state carries non-empty text in a
 * Bundle next to the parent state.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.AttributeConstants;
import app.util.PhoneUtil;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;

import format.InputFormatter;
import validator.Validator;
import watchers.DateInputTextWatcher;
import watchers.DateTextWatcher;
import watchers.ExceptionLogger;

public class ValidatingTextView extends ValidatingView implements View.OnTouchListener {

    /**
     * Result of the last runValidators call; starts true, so a field counts as valid until it is
     * validated, and every watcher and listener reports it to statusListener right after
     * validating.
     */
    protected boolean valid = true;
    protected boolean ready = false;

    protected String hint;
    protected String initialText;

    /**
     * Whether the EditText held focus at the previous focus change; the focus listener validates
     * on a loss of focus only when this was true.
     */
    protected boolean focused;
    protected String requiredMessage;

    protected List<Validator> validators = new ArrayList<Validator>();

    /**
     * Set by showError and cleared only by clearError; while true, a further showError also plays
     * the pulse animation.
     */
    protected boolean errorShown;
    protected TextInputLayout textInputLayout;

    protected boolean removeSpaces;
    protected boolean formatOnChange;
    protected boolean errorEnabled;
    protected boolean passwordToggleEnabled;

    /**
     * Both stay -1 when the attribute is absent, and setUpField then skips the length filter or
     * the validator factory.
     */
    protected int maxLength;
    protected int validationType;

    protected EditText editText;

    /**
     * Raw Android attribute values read in init; they stay 0 when there is no AttributeSet and
     * reach the EditText only in setUpField.
     */
    protected int imeOptions;
    protected int inputType;

    /**
     * Passes null attributes, so the styled defaults apply (required and removeSpaces true) and
     * imeOptions and inputType stay 0.
     */
    public ValidatingTextView(final Context context) {
        super(context);
        init(null);
    }

    public ValidatingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ValidatingTextView(final Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Turns off the layout's error area and switches to an invisible text style; runValidators
     * calls it only when isNameCheckEnabled is true.
     */
    private void hideErrorState() {
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setErrorTextAppearance(R.style.InvisibleTextStyle);
        textInputLayout.requestLayout();
    }

    /**
     * Reads the styled attributes into fields and registers this view as its own touch listener;
     * the EditText is not touched here, so the values take effect only when setUpField runs.
     */
    private void init(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValidatingTextView);

        requiredMessage = getContext().getString(R.string.registration_error_required);
        this.setOnTouchListener(this);

        try {
            hint = a.getString(R.styleable.ValidatingTextView_android_hint);
            removeSpaces = a.getBoolean(R.styleable.ValidatingTextView_removeSpaces, true);
            formatOnChange = a.getBoolean(R.styleable.ValidatingTextView_formatOnChange, false);
            maxLength = a.getInteger(R.styleable.ValidatingTextView_android_maxLength, -1);
            required = a.getBoolean(R.styleable.ValidatingTextView_required, true);
            validationType = a.getInteger(R.styleable.ValidatingTextView_validationType, -1);
            initialText = a.getString(R.styleable.ValidatingTextView_android_text);
            passwordToggleEnabled = a.getBoolean(R.styleable.ValidatingTextView_passwordToggleEnabled, false);
            errorEnabled = a.getBoolean(R.styleable.ValidatingTextView_errorEnabled, false);

            // imeOptions and inputType are read straight from the AttributeSet under the Android
            // namespace, not through the styleable.
            if (attrs != null) {
                imeOptions = attrs.getAttributeIntValue(AttributeConstants.androidNamespace, "imeOptions", 0);
                inputType = attrs.getAttributeIntValue(AttributeConstants.androidNamespace, "inputType", 0);
            }

        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }
    }

    /**
     * Matches only the exact flag combination, so a date input that carries any extra flag is
     * treated as plain text.
     */
    private boolean isDateInput() {
        return inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
    }

    /**
     * Phone input goes through PhoneUtil.normalizeDigits; any other input type is returned as
     * typed.
     */
    private String getNormalizedText() {
        String text = editText.getText().toString();
        return isPhoneInput() ? PhoneUtil.normalizeDigits(text) : text;
    }

    private boolean isPhoneInput() {
        return inputType == InputType.TYPE_CLASS_PHONE;
    }

    /**
     * Returns the flag from this run; unlike the watchers and listeners, it does not notify
     * statusListener.
     */
    @Override
    public boolean validate(boolean force) {
        runValidators(force);
        return valid;
    }

    /**
     * Validation runs after DateInputTextWatcher's own afterTextChanged, so it sees the text once
     * that watcher has handled it.
     */
    protected TextWatcher getDateInputTextWatcher(EditText editText) {
        return new DateInputTextWatcher(editText) {
            @Override
            public void afterTextChanged(final Editable s) {

                super.afterTextChanged(s);

                runValidators(false);

                if (statusListener != null) {
                    statusListener.onStatusChanged(ValidatingTextView.this, valid);
                }
            }
        };
    }

    /**
     * Same validate-and-notify sequence as the date watcher, built on ExceptionLogger for
     * membership number fields.
     */
    protected TextWatcher getMembershipTextWatcher(EditText editText) {
        return new ExceptionLogger(editText) {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                runValidators(false);

                if (statusListener != null) {
                    statusListener.onStatusChanged(ValidatingTextView.this, valid);
                }
            }
        };
    }


    /**
     * Needs editText and textInputLayout to be non-null; applies the attribute values stored by
     * init and attaches exactly one text watcher plus the editor-action and focus listeners.
     */
    void setUpField() {

        // With the EditText's own state saving off, its text comes back only through the Bundle
        // written by this view's onSaveInstanceState.
        editText.setSaveEnabled(false);

        editText.setImeOptions(imeOptions);
        editText.setInputType(inputType);
        // The initial text is set before any watcher is attached, so it triggers no validation; a
        // null attribute becomes an empty string.
        editText.setText(TextUtils.isEmpty(initialText) ? "" : initialText);
        textInputLayout.setHint(hint);
        textInputLayout.setPasswordVisibilityToggleEnabled(passwordToggleEnabled);
        textInputLayout.setErrorEnabled(errorEnabled);

        // setFilters replaces the filter array, so the length limit becomes the EditText's only
        // filter.
        if (maxLength != -1)
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        // The factory list replaces the current list, including one passed earlier to
        // setValidators; with no validationType the list stays as it is.
        if (validationType != -1)
            validators = ValidatorFactory.createValidators(getContext(), validationType);

        // Only one watcher is attached: the date check wins over the membership check, and only
        // the default watcher strips spaces and formats.
        if (isDateInput()) {
            editText.addTextChangedListener(getDateInputTextWatcher(editText));
        } else if (isMembershipNumber()) {
            editText.addTextChangedListener(getMembershipTextWatcher(editText));
        } else {
            editText.addTextChangedListener(getTextChangedWatcher());
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {

                // Any other action id falls through without validating; both paths return false,
                // so the system still performs the action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:


                        // Do validation
                        runValidators(true);
                        if (statusListener != null) {
                            statusListener.onStatusChanged(ValidatingTextView.this, valid);
                        }

                        return false;  //let the system handle the action
                }

                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates on focus loss only after the field was really focused, and skips an
                // empty field that is not required so it isn't flagged.
                if (!hasFocus && focused && (editText.getText().length() > 0 || required)) {
                    //Lost focus

                    runValidators(true);

                    if (statusListener != null) {
                        statusListener.onStatusChanged(ValidatingTextView.this, valid);
                    }

                }

                if (hasFocus) {
                    if (focusListener != null) {
                        focusListener.onFocusGained();
                    }
                }

                // Updated last so the check above compares against the previous focus state.
                focused = hasFocus;
            }
        });
    }

    /**
     * Same validate-and-notify sequence on top of a DateTextWatcher, which is created without the
     * EditText.
     */
    protected TextWatcher getDateTextWatcher() {
        return new DateTextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);

                runValidators(false);

                if (statusListener != null) {
                    statusListener.onStatusChanged(ValidatingTextView.this, valid);
                }
            }
        };
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * @return The string in the editText
     */
    public String getText() {
        return editText.getText()
                .toString();
    }

    /**
     * @return a TextWatcher that takes care of removing spaces or formatting the input
     */
    protected TextWatcher getTextChangedWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable editable) {
                String string = editable.toString();

                // Remove any spaces from the input
                if (removeSpaces) {
                    // replaceAll takes a regex; a single space matches only the ASCII space, so
                    // tabs and other whitespace stay.
                    string = string.replaceAll(" ", "");
                }

                if (formatOnChange) {
                    string = InputFormatter.format(string);
                }

                // Update the field when the cleaned text got shorter
                if (!editable.toString().equals(string)) {
                    // Only a shorter result is written back, e.g. "a b" becomes "ab" (2 < 3); a
                    // formatted result of the same or greater length is not written, and
                    // validation then reads the field as typed.
                    if (string.length() < editable.length()) {
                        // setText fires this watcher again with the cleaned text before this call
                        // continues, and it resets the cursor, so the cursor is moved to the end
                        // afterwards.
                        editText.setText(string);
                        editText.setSelection(string.length());
                    }
                }

                runValidators(false);

                if (statusListener != null) {
                    statusListener.onStatusChanged(ValidatingTextView.this, valid);
                }
            }
        };
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    /**
     * Returns the same EditText as getEditText.
     */
    public EditText getTextView() {

        return editText;
    }

    public List<Validator> getValidators() {
        return validators;
    }

    /**
     * Compares against the enum ordinal, so the validationType attribute's integers must follow
     * the declaration order of ValidatorFactory.ValidationType.
     */
    protected boolean isMembershipNumber() {
        return validationType == ValidatorFactory.ValidationType.MEMBERSHIP_NUMBER.ordinal();
    }

    protected boolean isNameType() {
        return validationType == ValidatorFactory.ValidationType.NAME.ordinal();
    }

    protected boolean isPasswordType() {
        return validationType == ValidatorFactory.ValidationType.PASSWORD.ordinal();
    }

    /**
     * setText(null) empties the field and fires the attached watcher, which validates without
     * force; clearError then removes any error, whatever that result was.
     */
    public void clearText() {
        editText.setText(null);
        clearError();
    }

    /**
     * True only when AppConfig.getShowAsOnDriversLicense() is true and the field is a name field;
     * such fields rely on hideErrorState instead of clearError.
     */
    protected boolean isNameCheckEnabled() {
        return AppConfig.INSTANCE.getShowAsOnDriversLicense() && isNameType();
    }

    /**
     * The first call only sets the message; a later call made before clearError also shakes the
     * EditText with the pulse animation.
     */
    public void showError(String errorMessage) {
        textInputLayout.setError(errorMessage);

        if (errorShown) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            editText.startAnimation(shake);
        }

        errorShown = true;
    }

    /**
     * Besides removing the message, resets errorShown so the next showError does not animate, and
     * stops any running animation.
     */
    void clearError() {
        textInputLayout.setError(null);
        errorShown = false;
        textInputLayout.requestLayout();
        editText.clearAnimation();
        editText.requestLayout();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle is what onSaveInstanceState returns when the text was non-empty; the text is
        // restored through setText, which fires the attached watcher, and the wrapped parent state
        // goes to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setText(bundle.getString("com.gigcarshare.EditText"));
            super.onRestoreInstanceState(bundle.getParcelable("com.gigcarshare.InstanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        String planId = getText();
        // With empty text the parent state is returned unwrapped, so restore takes the else branch
        // and leaves the field alone; the two keys below must match those read in
        // onRestoreInstanceState.
        if (planId == null || planId.isEmpty()) {
            return superState;
        }
        Bundle bundle = new Bundle();
        bundle.putString("com.gigcarshare.EditText", planId);
        bundle.putParcelable("com.gigcarshare.InstanceState", superState);
        return bundle;
    }

    /**
     * Registered on this view in init; touches on this container go to the EditText, whose
     * onTouchEvent result says whether they were consumed, and touches from any other view are
     * left unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view != ValidatingTextView.this)
            return false;

        // Just pass the touch to the child edittext
        return editText.onTouchEvent(motionEvent);
    }

    public void runValidators(boolean force) {

        // Reset on each run so an earlier failure does not stick once the text passes.
        valid = true;

        // Run the configured validators
        if (TextUtils.isEmpty(getText()) && !isPasswordType() && !isMembershipNumber()) {
            // Reached on empty text unless the field is a password or membership number, which go
            // to the validators even when empty; an empty field that is not required stays valid
            // without running any validator.
            if (required) {
                valid = false;
                if (force) {
                    textInputLayout.setErrorTextAppearance(R.style.ValidatingEditTextError);
                    showError(requiredMessage);
                } else if (isNameCheckEnabled()) {
                    hideErrorState();
                }
            }

        } else {
            // Validators run in list order and stop at the first failure, so only that validator's
            // message is shown; with force false the flag changes but no message appears.
            for (Validator val : validators) {
                val.setValue(getText());
                if (val.isValid()) {
                    // In name-check mode, each passing validator hides the error state.
                    if (isNameCheckEnabled()) {
                        hideErrorState();
                    }
                    continue;
                }
                valid = false;

                if (force) {
                    textInputLayout.setErrorTextAppearance(R.style.ValidatingEditTextError);
                    showError(val.getErrorMessage());
                }
                break;
            }
        }

        // If there are no validation errors, clear out the error.
        if ((AppConfig.INSTANCE.getShowAsOnDriversLicense() && valid && !isNameType()) || (!AppConfig.INSTANCE.getShowAsOnDriversLicense()) && valid) {
            // The condition reduces to valid && !isNameCheckEnabled(): a valid field is cleared,
            // except a name field while the AppConfig flag is on, which relies on hideErrorState
            // instead.
            clearError();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the child EditText's enabled state in step with this view.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    @Override
    public void setErrorEnabled(boolean errorEnabled) {
        // Stores the flag for setUpField and also applies it to the layout at once.
        this.errorEnabled = errorEnabled;
        textInputLayout.setErrorEnabled(errorEnabled);
    }

    public void setImeOptions(int imeOptions) {
        // Changes only the EditText; the imeOptions field keeps the attribute value, so a later
        // setUpField would apply that value again.
        editText.setImeOptions(imeOptions);
    }

    @Override
    public void setRequired(final boolean required) {
        // Takes effect on the next runValidators; the current flag and error are left as they are.
        this.required = required;
    }

    public void setText(String text) {

        // Null, empty or unchanged text is ignored, so this never clears the field (clearText does
        // that) and never fires the watcher without a change.
        if (text != null && !text.isEmpty() && !text.equals(getText()))
            editText.setText(text);
    }

    public void setTextEditable(final boolean editable) {

        // Affects only the EditText; this outer view keeps its own enabled state.
        editText.setEnabled(editable);
        editText.setFocusable(editable);
    }

    public void setValidators(final List<Validator> validators) {
        // Stored by reference; setUpField replaces it when validationType is set, so in that case
        // it must be called after setUpField to take effect.
        this.validators = validators;
    }

}
