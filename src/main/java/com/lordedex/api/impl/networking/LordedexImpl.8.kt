package com.lordedex.api.impl.networking

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.impl.networking.repository.PaymentRepository
import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.PrivacyDecisionRequest
import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.toRequest
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.getRoundedLatLng
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.MarketCacheState
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.RequestBuilder
import com.lordedex.api.utils.RequestBuilderEmpty
import com.lordedex.api.utils.action
import com.lordedex.api.utils.`catch`
import com.lordedex.api.utils.complete
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

open class LordedexImpl(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val lordedexScope: CoroutineScope,
    private val marketRepository: MarketRepository,
    private val carsharingServiceRepository: CarsharingServiceRepository,
    private val identityVerificationRepository: IdentityVerificationRepository,
    private val paymentRepository: PaymentRepository,
) : NetworkingBaseImpl<RetrofitCalls>(), Lordedex {

    override fun signUp(
        context: Context,
        userEmail: String,
        password: String,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        privacyAgreements: MutableList<PrivacyPolicyDocument>,
        privacyDecisions: MutableMap<PrivacyOption, Boolean>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val agreementRequests = PrivacyAgreementRequest.convert(privacyAgreements)
        val decisionRequests = PrivacyDecisionRequest.convert(privacyDecisions)
        val roundedLatLng = getRoundedLatLng(latLng)
        val signUpRequest = RegistrationUserInfoStepRequest(
                userEmail, firstName, lastName,
                password, phoneNumber,
                roundedLatLng.latitude,
                roundedLatLng.longitude,
                agreementRequests,
                decisionRequests,
                null,
                null
        )

        return signUp(context, signUpRequest, `catch`, complete)
    }

    override fun unregisterMarketCacheUpdatedObserver(observer: (MarketCacheState) -> Unit) {
        marketRepository.unregisterMarketCacheStateObserver(observer)
    }

    override fun updateBusinessEntityManger(
        scope: CoroutineScope?,
        managerRequest: DefaultManagerRequest,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val operatingScope: CoroutineScope = scope ?: lordedexScope

        val builder = RequestBuilderEmpty()
        builder.coroutineScope = operatingScope
        builder.action { updateBusinessEntityManger(managerRequest) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }


    override fun <T> updateCacheData(
        identifiedId: Long,
        data: T,
        clazz: Class<T>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        return lordedexScope.launch(
                LordedexImplUpdateCacheDataInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, `catch`)
        ) {
            updateCacheData(identifiedId, data, clazz)
            complete()
        }.toRequest()
    }

    /**
     * Sends caller's new mailing address.
     */
    override fun updateMailingAddress(
        mailingAddress: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { updateMailingAddress(mailingAddress) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }


    override fun updateProfile(
        context: Context,
        firstName: String?,
        lastName: String?,
        email: String?,
        phoneNumber: String?,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val updateProfileModel = UpdateUserProfileModel(
                address = email,
                firstName = firstName,
                lastName = lastName,
                phoneNumber = phoneNumber
        )
        return updateProfile(context, updateProfileModel, `catch`, complete)
    }

    override fun uploadIdentityVerificationDocument(
        documentId: String,
        documentJpegFile: File,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {

        return createAsyncRequestFactory.createAsyncRequest(
            error = `catch`,
            callback = LordedexImplUploadIdentityVerificationDocumentClosure(complete)
        ) {
            identityVerificationRepository.uploadVerificationDocument(

                analysisJobId = documentId,
                imageFile = documentJpegFile)
        }
    }

    override fun verifyAccount(
        context: Context,
        code: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { verifyAccount(code) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun verifyUserDevice(
        context: Context,
        code: String,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        val builder = RequestBuilderEmpty()
        builder.coroutineScope = lordedexScope
        builder.action { verifyUserDevice(context, code) }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

    override fun getCarsharingService(
        carsharingServiceId: Long,
        forceUpdate: Boolean,
        `catch`: (Error) -> Unit,
        complete: (Service) -> Unit,
    ): Request {
        return carsharingServiceRepository.getCarsharingService(
            carsharingServiceId = carsharingServiceId,
            error = `catch`,
            success = complete,
            forceUpdate = forceUpdate
        )
    }

    /**
     * Get the market that is considered nearest to this [position].
     */
    override fun getNearestMarketByPosition(
        filterMarketPredicate: (Market) -> Boolean,
        position: LatLng,
        `catch`: (Error) -> Unit,
        complete: (NearestMarket) -> Unit,
    ): Request {
        return marketRepository.getNearestMarketByPosition(
            filterMarketPredicate = filterMarketPredicate,
            position = position,
            error = `catch`,
            success = complete
        )
    }


    override fun getPaymentCards(
        forceUpdate: Boolean,
        `catch`: (Error) -> Unit,
        complete: (List<CreditCard>) -> Unit
    ): Request     {
        return paymentRepository.getPaymentCards(
            forceRefresh = forceUpdate,
            error = `catch`,
            success = complete
        )
    }

    override fun getSettings(`catch`: (Error) -> Unit, complete: (Settings) -> Unit): Request {
        val builder = RequestBuilder<Settings>()
        builder.coroutineScope = lordedexScope
        builder.action { getSettings() }
        builder.`catch`(`catch`)
        builder.complete(complete)
        return builder.build()
    }

}
