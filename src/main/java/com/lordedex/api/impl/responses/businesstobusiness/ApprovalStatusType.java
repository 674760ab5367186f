/*
 * Approval states Gson maps from lowercase JSON strings; unknown strings deserialize to null.
 */
package com.lordedex.api.impl.responses.businesstobusiness;

import com.google.gson.annotations.SerializedName;

public enum ApprovalStatusType {
    @SerializedName("approved")
    APPROVED,
    @SerializedName("declined")
    DECLINED,
    @SerializedName("pending")
    PENDING;
}
