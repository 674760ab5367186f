/*
 * A Gson model of the response to completing a document submission. It maps the error_code,
 * user_message and details keys to read-only fields.
 */
package com.lordedex.api.data.verification.network.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DocumentSubmissionJson {

    /**
     * The field is boxed, so a response without error_code leaves it null rather than zero.
     */
    private @SerializedName("error_code") @Expose
    final Integer errorCode;
    private @SerializedName("user_message") @Expose
    final String errorMessage;
    private @SerializedName("details") @Expose
    final String successDetails;

    public DocumentSubmissionJson(String successDetails, Integer errorCode, String errorMessage) {
        this.successDetails = successDetails;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getSuccessDetails() {
        return this.successDetails;
    }
}
