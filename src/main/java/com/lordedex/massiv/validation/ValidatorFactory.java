package com.lordedex.massiv.validation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.gigcarshare.R;

import validator.MembershipNumberValidator;
import validator.PasswordValidator;
import validator.Validator;

/**
 * The validators of a {@code ValidatingTextView} by its {@code validationType} attribute.
 */
public final class ValidatorFactory {

    /** Values of the {@code validationType} attribute, by ordinal. */
    public enum ValidationType {
        NAME, PASSWORD, MEMBERSHIP_NUMBER
    }

    private ValidatorFactory() {}

    /**
     * The required check lives in the view itself. A PASSWORD field gets a {@link PasswordValidator} (its form sets
     * the rules), a MEMBERSHIP_NUMBER field a {@link MembershipNumberValidator}.
     */
    public static List<Validator> createValidators(Context context, int validationType) {
        List<Validator> validators = new ArrayList<>();
        if (validationType == ValidationType.PASSWORD.ordinal()) {
            validators.add(new PasswordValidator(context.getString(R.string.password_requirements_not_met)));
        } else if (validationType == ValidationType.MEMBERSHIP_NUMBER.ordinal()) {
            validators.add(new MembershipNumberValidator(context.getString(R.string.registration_aaa_number_error_invalid_number),
                    context.getString(R.string.registration_aaa_number_error_wrong_length)));
        }
        return validators;
    }
}
