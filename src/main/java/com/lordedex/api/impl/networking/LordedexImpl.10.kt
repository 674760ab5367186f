package com.lordedex.api.impl.networking

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.analytics.Analytics
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.ble.bluetooth.BluetoothManager
import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.impl.observables.AppAuthExpiredObservable
import com.lordedex.api.impl.observables.LocationObservable
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.NetworkObservable
import com.lordedex.api.offline.NetworkObservablesManager
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.catch
import com.lordedex.api.utils.complete
import com.lordedex.api.utils.error.exception.SdkException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.Date

open class LordedexImpl : NetworkingBaseImpl<RetrofitCalls>(), Lordedex {

    private val lordedexScope = CoroutineScope(Job())

    override suspend fun login(context: Context, login: String, password: String) = loginSuspendImpl(this, context, login, password)

    override suspend fun oauthLogin(context: Context, provider: String, token: String, secret: String) = oauthLoginSuspendImpl(this, context, provider, token, secret)

    override suspend fun verifyUserDevice(context: Context, code: String) = verifyUserDeviceSuspendImpl(this, context, code)

    override suspend fun resendMfaCode(context: Context) = resendMfaCodeSuspendImpl(this, context)

    override suspend fun logout(context: Context) = logoutSuspendImpl(this, context)

    override suspend fun signUp(context: Context, request: RegistrationUserInfoStepRequest) = signUpSuspendImpl(this, context, request)

    override suspend fun verifyAccount(code: String) = verifyAccountSuspendImpl(this, code)

    override suspend fun resendActivationCode() = resendActivationCodeSuspendImpl(this)

    override suspend fun sendPasswordResetLink(email: String, channel: String) = sendPasswordResetLinkSuspendImpl(this, email, channel)

    override suspend fun getRegistrationSteps() = getRegistrationStepsSuspendImpl(this)

    override fun updateProfile(context: Context, updateUserProfileModel: UpdateUserProfileModel, catch: (Error) -> Unit, complete: () -> Unit): Request {
        val requestBuilder = RequestBuilderEmpty()
        requestBuilder.coroutineScope = lordedexScope

        requestBuilder.action { updateProfile(updateUserProfileModel) }
        requestBuilder.catch(catch)
        requestBuilder.complete(complete)
        return requestBuilder.build()
    }

    override suspend fun updateProfile(updateUserProfileModel: UpdateUserProfileModel) = updateProfileSuspendImpl(this, updateUserProfileModel)

    override suspend fun getRegistrationAllowedMessage(latitude: Double, longitude: Double) = getRegistrationAllowedMessageSuspendImpl(this, latitude, longitude)

    override suspend fun linkBusinessProfile(businessProfileId: String) = linkBusinessProfileSuspendImpl(this, businessProfileId)

    override suspend fun getBusinessEntity(businessEntityId: String): BusinessEntity? = getBusinessEntitySuspendImpl(this, businessEntityId)

    override suspend fun getBusinessEntityManagerList(): MutableList<ApproverManager>? = getBusinessEntityManagerListSuspendImpl(this)

    override suspend fun updateBusinessEntityManger(request: DefaultManagerRequest) = updateBusinessEntityMangerSuspendImpl(this, request)

    override suspend fun getCostCenterList(): MutableList<CostCenter>? = getCostCenterListSuspendImpl(this)

    override fun signUp(context: Context, registrationUserInfoStepRequest: RegistrationUserInfoStepRequest, catch: (Error) -> Unit, complete: () -> Unit): Request {
        val requestBuilder = RequestBuilderEmpty()
        requestBuilder.coroutineScope = lordedexScope

        requestBuilder.action { signUp(context, registrationUserInfoStepRequest) }
        requestBuilder.catch(catch)
        requestBuilder.complete(complete)
        return requestBuilder.build()
    }

    override suspend fun getCurrentCustomerVerificationStatus() = getCurrentCustomerVerificationStatusSuspendImpl(this)

    override suspend fun getReferralsConfiguration() = getReferralsConfigurationSuspendImpl(this)

    override suspend fun getReservationSteps() = getReservationStepsSuspendImpl(this)

    override suspend fun updateMailingAddress(mailingAddress: String) = updateMailingAddressSuspendImpl(this, mailingAddress)

    override suspend fun createDriverLicense(
        licenseNumber: String,
        issueDate: Date,
        expiryDate: Date,
        state: String
    ) = createDriverLicenseSuspendImpl(this, licenseNumber, issueDate, expiryDate, state)

    override suspend fun getSettings(): Settings? = getSettingsSuspendImpl(this)

    override suspend fun <T> saveCacheData(value: T, type: Class<T>): Long = saveCacheDataSuspendImpl(this, value, type)

    override suspend fun <T> updateCacheData(id: Long, value: T, type: Class<T>) = updateCacheDataSuspendImpl(this, id, value, type)

    override suspend fun clearGenericCacheTable() = clearGenericCacheTableSuspendImpl(this)

    override suspend fun <T> getCacheForType(type: Class<T>): List<T> = getCacheForTypeSuspendImpl(this, type)

    override suspend fun <T> getCacheData(id: Long, type: Class<T>): T = getCacheDataSuspendImpl(this, id, type)

    override suspend fun <T> clearCacheForType(type: Class<T>) = clearCacheForTypeSuspendImpl(this, type)

    override suspend fun <T> clearCacheData(id: Long, type: Class<T>) = clearCacheDataSuspendImpl(this, id, type)

    override suspend fun orderRfidCard(licenseNumber: String) = orderRfidCardSuspendImpl(this, licenseNumber)

    override suspend fun activatePromoCode(promoCode: String) = activatePromoCodeSuspendImpl(this, promoCode)

    override suspend fun getCustomer(): Customer? = getCustomerSuspendImpl(this)

    override suspend fun getPromoCreditBalanceInfo() = getPromoCreditBalanceInfoSuspendImpl(this)

    enum class HttpResponse(val code: Int) {
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        SERVER_ERROR(500)
    }

    companion object {
        fun observeBluetooth(
            catch: (Error) -> Unit,
            update: (Boolean) -> Unit,
            bluetoothStateReceiver: BluetoothStateReceiver = BluetoothStateReceiver.getInstance(),
            bluetoothManager: BluetoothManager = BluetoothManager
        ): Observable {
            val observable = bluetoothStateReceiver.addObservable(catch, update)
            // Report the current state right away
            observable.onStatusChange(bluetoothManager.isBluetoothEnabled)
            return observable
        }

        val isBluetoothEnabled: Boolean
            get() = BluetoothManager.isBluetoothEnabled

        val isOffline: Boolean
            get() = !NetworkAdapter.isOnline()

        val isOnline: Boolean
            get() = NetworkAdapter.isOnline()

        fun observeAuthExpired(update: () -> Unit): AppAuthExpiredObservable? = AuthenticationExpiredReceiver.addAppAuthObserver(update)

        fun observeLocation(catch: (Error) -> Unit, update: (LocationObservable, LatLng) -> Unit): LocationObservable? = LocationUtil.addObservable(catch, update)

        fun observeLocation(catch: (Error) -> Unit, update: (LatLng) -> Unit): LocationObservable? = LocationUtil.addObservable(catch, update)

        fun observeNetwork(context: Context, catch: (Error) -> Unit, update: (Boolean) -> Unit): NetworkObservable {
            val observable = NetworkObservablesManager.addObservable(update)
            observable.onStatusChange(NetworkAdapter.isOnline())
            return observable
        }

        fun sendAnalytics(subcategory: String) = Analytics.getInstance().sendAnalytics(subcategory)

        fun sendAnalyticsError(action: String, subcategory: String, data: AnalyticsData) =
            Analytics.getInstance().sendAnalyticsError(action, subcategory, data)

        fun sendAppEventAnalytics(action: String, subcategory: String, data: Map<String, Any?>) =
            Analytics.getInstance().sendAppEventAnalytics(action, subcategory, data)

        @Throws(SdkException::class)
        fun startLocation(context: Context) = LocationUtil.startLocation(context)

        fun sendAnalytics(action: String, subcategory: String, optionalData: Map<String, String>?) = Analytics.getInstance().sendAnalytics(action, subcategory, optionalData)

        fun sendAnalytics(action: String, subcategory: String, data: AnalyticsData, optionalData: Map<String, String>?) =
            Analytics.getInstance().sendAnalytics(action, subcategory, data, optionalData)

        fun sendAnalytics(action: String, subcategory: String, data: Map<String, Any?>, optionalData: Map<String, String>?) =
            Analytics.getInstance().sendAnalytics(action, subcategory, data, optionalData)
    }
}
