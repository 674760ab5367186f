/*
 * Holds a business account record read from JSON through the Gson field names and passes it
 * between Android components as a Parcelable. Two computed properties turn the raw payment-type
 * string and the managerial-approval state into values callers can test. writeToParcel and CREATOR
 * rely on one fixed field order, with each nullable enum written as an int flag followed by the
 * enum name, so both sides must change together.
 */
package com.lordedex.api.impl.responses.businesstobusiness

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BusinessEntity(

    @SerializedName("legal_name")
    @Expose
    val name: String?,

    @SerializedName("payment_type")
    @Expose
    private val paymentTypeString: String?,

    @SerializedName("brand_logo")
    @Expose
    val logoURL: String?,

    @SerializedName("managerial_approval")
    @Expose
    val managerApprovalState: ManagerialApprovalState?,

    @SerializedName("id")
    @Expose
    val id: Long,

    @SerializedName("cost_center")
    @Expose
    val costCenterMode: CostCenterMode?

) : Parcelable {

    /**
     * Falls back to PAY_PER_RENTAL only when the string is null. A non-null string that matches no
     * constant name makes valueOf throw IllegalArgumentException, and the match is case-sensitive,
     * so "DEFERRED" gives DEFERRED while "deferred" throws.
     */
    val paymentType: PaymentType
        get() =
            if (paymentTypeString != null) PaymentType.valueOf(paymentTypeString)
            else PaymentType.PAY_PER_RENTAL

    /**
     * True for ON and NOTIFICATION; a null state or any other constant gives false.
     */
    val isMangerApprovalEnabled: Boolean
        get() = when (managerApprovalState) {
            ManagerialApprovalState.ON -> true
            ManagerialApprovalState.NOTIFICATION -> true
            else -> false
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(paymentTypeString)
        parcel.writeString(logoURL)
        // The flag tells the reader whether a name string follows: null writes only 0, and
        // otherwise 1 is written and then the constant's name.
        if (managerApprovalState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(managerApprovalState.name)
        }
        parcel.writeLong(id)
        // Uses the same flag-then-name encoding as the approval state.
        if (costCenterMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(costCenterMode.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BusinessEntity> {

            override fun createFromParcel(parcel: Parcel): BusinessEntity {
                // Reads fields in the same order writeToParcel wrote them
                return BusinessEntity(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else ManagerialApprovalState.valueOf(parcel.readString()!!),
                        parcel.readLong(),
                        if (parcel.readInt() == 0) null else CostCenterMode.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<BusinessEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
