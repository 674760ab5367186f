package com.lordedex.api.impl.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A request to verify permission over a given phone number or email address
 */
public final class VerificationCodeRequest {

    private final @SerializedName("phone_number") @Expose String phoneNumber;

    private final @SerializedName("email") @Expose String email;

    public VerificationCodeRequest(String phoneNumber, String email) {
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }
}
