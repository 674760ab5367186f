/*
 * Holds the JSON field names for customer request data as string constants in a holder that cannot
 * be instantiated from outside, so each key has one spelling.
 */
package com.lordedex.api.impl.requests;

public final class CustomerSerializedNames {
    /**
     * Single shared instance; every other member is static, so callers need no instance to read
     * the names.
     */
    public final static CustomerSerializedNames INSTANCE = new CustomerSerializedNames();
    public final static String FIRST_NAME = "first_name";
    public final static String LAST_NAME = "last_name";
    public final static String EMAIL = "email";
    public final static String PHONE_NUMBER = "phone_number";
    public final static String PASSWORD = "password";
    public final static String DEVICE_ID = "device_id";
    public final static String CAPTCHA_TOKEN = "captcha_token";
    /**
     * Several wire keys differ from their constant names, for example MEMBERSHIP_NUMBER maps to
     * "external_membership_number" and MAILING_ADDRESS to "mailing_address_display".
     */
    public final static String MEMBERSHIP_NUMBER = "external_membership_number";
    public final static String LOCALE = "locale";
    /**
     * The coordinates are sent under registration-prefixed keys, "registration_lat" and
     * "registration_lng".
     */
    public final static String LATITUDE = "registration_lat";
    public final static String LONGITUDE = "registration_lng";
    public final static String BUSINESS_ACTIVATION_CODE = "business_profile_activation_code";
    public final static String CONSENT_DECISIONS = "consent_decisions";
    public final static String MAILING_ADDRESS = "mailing_address_display";
    public final static String POLICY_DOCUMENT_AGREEMENTS = "policy_document_agreements";

    private CustomerSerializedNames() {
        //no op
    }
}
