/*
 * Steps of the iProov flow held in IproovPresenter.state, which is saved to and restored from a
 * Bundle.
 */
package com.ixrerex.iproov.presentation

import android.os.Parcelable
import com.ixrerex.commons.PersistWith
import kotlinx.android.parcel.Parcelize

@PersistWith("IproovState")
@Parcelize
internal enum class IproovState : Parcelable {
    UPFRONT_HELP,
    INITIALIZING,
    RUNNING,
    RETRY_HELP,
    PROGRESS,
    TOKEN_REQUEST,
    VALIDATE,
    ADD_PART;
}
