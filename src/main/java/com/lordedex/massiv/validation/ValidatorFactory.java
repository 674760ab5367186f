package com.lordedex.massiv.validation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
     * The required check lives in the view itself. No type carries rules of its own yet: the password and
     * membership-number validators that PASSWORD and MEMBERSHIP_NUMBER fields would get are not in the tree.
     */
    public static List<Validator> createValidators(Context context, int validationType) {
        return new ArrayList<>();
    }
}
