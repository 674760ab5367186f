/*
 * An editable form card for a member's phone number, address, membership number and invite code.
 * onFinishInflate inflates the layout once and maps binding views into fields. initialize then
 * shows or hides the phone and membership parts based on app settings and attaches text watchers.
 * setUserInfo records the starting values, and after that each edit works out whether anything
 * changed or an invite code is entered, and reports the result to UserInfoChangeListener.
 * validateInputs checks the phone and membership number, and the chosen country code is kept
 * through instance state save and restore.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.MembershipNumberRule;
import app.util.PhoneUtil;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.api.interfaces.Lordedex;

import app.ui.binding.SettingsEditUserInfoBinding;

import watchers.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SettingsEditUserInfoCardView extends ValidatingFormCardView {
    SettingsEditUserInfoBinding binding;
    CountryCodePicker countryCodePicker;
    /**
     * Name code of the selected country, saved and restored with instance state and passed along
     * when the phone number is filled in.
     */
    String countryNameCode;
    View inviteCodeSection;
    ValidatingEditText inviteCodeView;
    ValidatingEditText addressView;
    MembershipNumberView membershipNumberView;
    ValidatingEditText phoneNumberView;
    ConstraintLayout phoneNumberContainer;
    public DebouncingButton submitButton;
    public DebouncingButton cancelButton;
    public DebouncingButton optionalButton;
    public TextView statusText;
    /**
     * Phone, address and membership text fields, in that order, and the invite code field is not
     * among them.
     */
    List<ValidatingEditText> validatingViews;
    /**
     * Guards inflation in onFinishInflate so the layout is added only once.
     */
    private boolean initialized = false;
    /**
     * Starting values from setUserInfo, which hasUnsavedChanges compares against the current text.
     */
    private String initialAddress;
    private String initialMembershipNumber;
    private String initialPhoneNumber;
    private UserInfoChangeListener userInfoChangeListener;

    public SettingsEditUserInfoCardView(Context context) {
        super(context);
    }

    public SettingsEditUserInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsEditUserInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addTextWatchers() {
        // The phone watcher is added only when phone editing is enabled, since the phone container
        // is hidden otherwise.
        if (Lordedex.Companion.getInstance().getSettings().isPhoneNumberEditEnabled()){
            phoneNumberView.editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    updateSubmitState();
                }
            });
        }

        addressView.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateSubmitState();
            }
        });
        inviteCodeView.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateSubmitState();
            }
        });
    }

    /**
     * Returns null to satisfy the Unit-returning callback type.
     */
    private Unit onMembershipNumberChanged(String newNumber) {
        updateSubmitState();

        return null;
    }

    private void onCountryChanged() {
        countryNameCode = countryCodePicker.getSelectedCountryNameCode();
    }

    private void updateSubmitState() {
        // The form counts as submittable when any field changed or a non-empty invite code is
        // entered, so unchanged fields plus an invite code still give true.
        boolean isValid = hasUnsavedChanges() || hasInviteCode();
        if (userInfoChangeListener != null) {
            userInfoChangeListener.onUserInfoValidityChanged(isValid);
        }
    }

    public void setupCountryPicker() {
        // Registering the phone field lets the picker read the number typed there, and country
        // changes update countryNameCode.
        countryCodePicker.registerCarrierNumberEditText(phoneNumberView.getEditText());
        countryCodePicker.setOnCountryChangeListener(() -> onCountryChanged());
    }

    public void setInviteCodeVisible(Boolean visible) {
        if (visible) {
            inviteCodeSection.setVisibility(View.VISIBLE);
        } else {
            inviteCodeSection.setVisibility(View.GONE);
        }
    }

    public boolean validateInputs() {
        // Base validation runs first, but the return value depends only on the phone and
        // membership checks below, and only the first one that fails shows its error.
        validateAllQuietly();

        String phoneNumber = getPhoneNumber();
        Lordedex.Companion companion = Lordedex.Companion;
        // A null phone counts as invalid only when phone editing is enabled; otherwise
        // getPhoneNumber returns null and this check is skipped.
        if (companion.getInstance().getSettings().isPhoneNumberEditEnabled() && (phoneNumber == null || !PhoneUtil.isValidNumber(phoneNumber))) {
            phoneNumberView.showError(getResources().getString(R.string.phone_number_error));
            return false;
        }

        String membershipNumber = membershipNumberView.getMembershipNumber();
        // An empty or null membership number passes without validation.
        if (membershipNumber != null && !membershipNumber.isEmpty()) {
            MembershipNumberRule membershipNumberRule = new MembershipNumberRule();
            MembershipNumberRule.Validation validationResult = membershipNumberRule.validate(
                    membershipNumber,
                    companion.getInstance().getSettings().getShouldCollectMembershipNumber(),
                    getContext().getString(R.string.registration_aaa_number_error_invalid_number),
                    getContext().getString(R.string.registration_aaa_number_error_wrong_length));
            if (!validationResult.isValid()) {
                membershipNumberView.setErrorMessage(validationResult.getErrorMessage());
                return false;
            }
        }

        return true;
    }

    public String getAddress() {
        return addressView.getText();
    }

    public String getInviteCode() {
        return inviteCodeView.getText();
    }

    public String getMembershipNumber() {
        return membershipNumberView.getMembershipNumber();
    }

    public String getPhoneNumber() {
        String phone = null;
        if (Lordedex.Companion.getInstance().getSettings().isPhoneNumberEditEnabled()) {
            // The field is registered again before the full number is read, the same way
            // setupCountryPicker does it.
            countryCodePicker.registerCarrierNumberEditText(phoneNumberView.getEditText());
            phone = countryCodePicker.getFullNumberWithPlus();
        }
        return phone;
    }

    @Override
    public DebouncingButton getDebouncingButton() {
        // No debouncing button is given to the base class, and the card's buttons are exposed as
        // public fields instead.
        return null;
    }

    @Override
    protected List<? extends ValidatingView> getValidatingViews() {
        return validatingViews;
    }

    @Override
    protected void initialize() {
        super.initialize();

        // With phone editing off, the phone field is hidden and not required, and the country
        // picker is never set up.
        if (!Lordedex.Companion.getInstance().getSettings().isPhoneNumberEditEnabled()) {
            phoneNumberContainer.setVisibility(View.GONE);
            phoneNumberView.required = false;
        } else {
            phoneNumberContainer.setVisibility(View.VISIBLE);
            phoneNumberView.required = true;

            countryNameCode = countryCodePicker.getSelectedCountryNameCode();
            setupCountryPicker();
        }

        inviteCodeView.required = false;
        addressView.required = false;

        // The address keyboard action becomes Next when a membership field follows it, and Done
        // when address is the last visible field.
        if (membershipNumberView.isMembershipNumberCollected()) {
            membershipNumberView.setVisibility(View.VISIBLE);
            addressView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            membershipNumberView.setVisibility(View.GONE);
            addressView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        optionalButton.setVisibility(View.GONE);

        addTextWatchers();
    }

    @Override
    public void onFinishInflate() {
        // Inflation and field mapping happen only on the first call, while initialize runs on
        // every call.
        if (!initialized) {
            initialized = true;

            binding = SettingsEditUserInfoBinding.inflate(LayoutInflater.from(getContext()), this, true);

            validatingViews = new ArrayList<>();
            validatingViews.add(binding.phone);
            validatingViews.add(binding.address);
            validatingViews.add(binding.membershipNumberView.membershipNumberText);

            phoneNumberView = binding.phone;
            addressView = binding.address;
            countryCodePicker = binding.countryCodePicker;
            membershipNumberView = binding.membershipNumberView;
            phoneNumberContainer = binding.parentLayoutPhoneNumber;

            inviteCodeSection = binding.inviteCodeView.getRoot();
            inviteCodeView = binding.inviteCodeView.inviteCodeInput;

            submitButton = binding.settingsChangePasswordButton;
            cancelButton = binding.settingsLicenseAboutToExpireButton;
            statusText = binding.settingsLicenseAboutToExpireMessage;
            optionalButton = binding.settingsAccountDeleteButton;
        }

        super.onFinishInflate();

        initialize();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A null state is ignored, and the base class is not called for it.
        if (state == null) {
            return;
        }
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Reads the code stored by onSaveInstanceState and passes the wrapped base state on,
            // while any other state type goes straight to the base class.
            countryNameCode = bundle.getString("com.gigcarshare.CountryNameCode");
            super.onRestoreInstanceState(bundle.getParcelable("com.gigcarshare.InstanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the base state in a Bundle along with the country code, so onRestoreInstanceState
        // can unwrap both.
        Parcelable state = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.gigcarshare.InstanceState", state);
        bundle.putString("com.gigcarshare.CountryNameCode", countryNameCode);
        return bundle;
    }

    public void setUserInfoChangeListener(UserInfoChangeListener listener) {
        userInfoChangeListener = listener;
    }

    public boolean hasInviteCode() {
        return inviteCodeView.getText() != null && !inviteCodeView.getText().isEmpty();
    }

    public boolean hasUnsavedChanges() {
        boolean hasChanges = false;
        // Phone counts as changed only when editing is on and a starting value exists. Address
        // counts as changed when there was no starting address and non-blank text is typed, or
        // when the text differs from the starting address: a starting address of "Main St" against
        // text "Main St " counts as changed, because no trimming is done there.
        if ((Lordedex.Companion.getInstance().getSettings().isPhoneNumberEditEnabled() && initialPhoneNumber != null && !initialPhoneNumber.equals(phoneNumberView.getText()))
                || (initialAddress == null && !addressView.getText().trim().isEmpty())
                || (initialAddress != null && !initialAddress.equals(addressView.getText()))) {
            hasChanges = true;
        }

        if (membershipNumberView.isMembershipNumberCollected()) {
            String currentMembershipNumber = membershipNumberView.getMembershipNumber();
            // Membership is compared only when it is collected. With no starting number, any
            // non-empty entry counts as a change; otherwise any difference counts, and the OR
            // keeps any change already found above.
            hasChanges = (initialMembershipNumber == null || initialMembershipNumber.isEmpty()
                    ? currentMembershipNumber != null && !currentMembershipNumber.isEmpty()
                    : !initialMembershipNumber.equals(currentMembershipNumber)) || hasChanges;
        }

        // A required address with empty text cancels any changes. initialize sets required to
        // false, so this applies only once it is set to true again.
        if (addressView.required) {
            if (!hasChanges || addressView.getText().isEmpty()) {
                return false;
            } else {
                return true;
            }
        }

        return hasChanges;
    }

    public void setUserInfo(String phoneNumber, String address, String aaaMembershipNumber) {
        // Raw values are stored first, then the phone and membership baselines are replaced with
        // what the views report after filling, so later comparisons use the same form the fields
        // show.
        initialPhoneNumber = phoneNumber;
        initialAddress = address;
        initialMembershipNumber = aaaMembershipNumber;

        if (Lordedex.Companion.getInstance().getSettings().isPhoneNumberEditEnabled()) {
            PhoneUtil.setPhoneNumber(countryCodePicker, phoneNumberView, phoneNumber, countryNameCode);
            // Reading back the field's own text means a number the picker reformats is not counted
            // as an unsaved change.
            initialPhoneNumber = phoneNumberView.getText();
        }

        addressView.setText(address);

        if (membershipNumberView.isMembershipNumberCollected()) {
            // A null or empty starting membership number leaves the field as it is and keeps the
            // raw value as the baseline.
            if (aaaMembershipNumber != null && !aaaMembershipNumber.isEmpty()) {
                membershipNumberView.setMembershipNumber(aaaMembershipNumber);
                initialMembershipNumber = membershipNumberView.getMembershipNumber();
            }
        }
        // Registered after the starting values are filled in, so membership edits then report
        // validity the same way the text watchers do.
        membershipNumberView.addMembershipNumberChangeListener((String number) -> this.onMembershipNumberChanged(number));
    }

    public interface UserInfoChangeListener {
        void onUserInfoValidityChanged(boolean isValid);
    }
}
