/*
 * Declares what a liveness-capture screen must offer its presenter: access to its activity,
 * rotation manager and credentials, and callbacks as capture moves through connecting, progress,
 * retry, consent, cancellation and completion.
 */
package com.ixrerex.iproov.view.interactors

import android.app.Activity
import android.text.Spanned

import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.sdk.models.CredentialsModel
import com.ixrerex.sdk.view.InteractibleView

interface IproovView : InteractibleView {
    fun getActivity(): Activity?

    val rotationManager: DeviceRotationManager?
    val credentialsModel: CredentialsModel?
    fun onShowRetry(stringId: Int)
    fun onSuccess()
    fun onConnecting()
    fun onConnected()
    fun onProgress(percentage: Int, message: String)
    fun showUserConsent(userConsent: Spanned)
    fun onUserCancelled()
    fun displayRotated()
    fun scanComplete(allPartsFinished: Boolean)
}
