/*
 * Gson response model wrapping the registration fee details read from the
 * "registration_fee_details" JSON field.
 */
package com.lordedex.api.impl.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RegistrationInfo {
    @SerializedName("registration_fee_details")
    @Expose
    private final RegistrationFees registrationFeeDetails;

    public final RegistrationFees getRegistrationFeeDetails$rainier_core_release() {
        return this.registrationFeeDetails;
    }

    public RegistrationInfo(RegistrationFees registrationFees) {
        this.registrationFeeDetails = registrationFees;
    }
}
