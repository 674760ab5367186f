/*
 * Wraps a business-entity API service to fetch an entity by invite code, list its approver
 * managers and cost centers, and update its manager. Only the entity lookup has a timeout and
 * failure handling. HTTP errors are passed to the caching strategy, and timeouts and I/O errors
 * set the shared NetworkAdapter fast-network flag to false before being rethrown. The other calls
 * go straight to the service, so their exceptions reach the caller unchanged.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.data.network.services.BusinessEntityApiService
import com.lordedex.api.data.network.strategies.CachingStrategy
import com.lordedex.api.data.network.strategies.TimeoutPolicy
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.offline.NetworkAdapter
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class BusinessEntityRepository(
    internal val businessEntityApiService: BusinessEntityApiService,
    private val cachingStrategy: CachingStrategy = CachingStrategy
) {

    suspend fun getBusinessEntity(
        inviteCode: String
    ): BusinessEntity {
        return try {
            // If the RELAXED timeout runs out, withTimeout throws TimeoutCancellationException,
            // which the handler below catches.
            withTimeout(TimeoutPolicy.RELAXED.timeout) {
                businessEntityApiService.getBusinessEntity(inviteCode = inviteCode)
            }
        } catch (e: Exception) {
            Timber.e(e, "Facing exception")
            return when (e) {
                is HttpException -> {
                    // Throws whatever exception the strategy builds, so this function never
                    // returns normally on an HTTP error.
                    throw cachingStrategy.handleHttpException(e)
                }
                // Timeouts and I/O failures mark the network as slow before rethrowing
                is TimeoutCancellationException, is IOException -> {
                    Timber.d("Marking network unreliable")
                    // Every reader of NetworkAdapter sees this flag, and this class only ever sets
                    // it to false.
                    NetworkAdapter.isNetworkFast = false
                    throw e
                }
                else -> throw e
            }
        }
    }

    /**
     * Unlike getBusinessEntity, this call has no timeout and does not touch the network flag.
     */
    suspend fun getBusinessEntityManagerList(
        businessEntityId: Long
    ): List<ApproverManager> = businessEntityApiService.getBusinessEntityManagerList(businessEntityId = businessEntityId)

    suspend fun getCostCenterList(
        businessEntityId: Long
    ): List<CostCenter> = businessEntityApiService.getCostCenterList(businessEntityId = businessEntityId)

    suspend fun updateBusinessEntityManger(businessEntityId: Long, request: DefaultManagerRequest) {
        businessEntityApiService.updateBusinessEntityManger(userInviteId = businessEntityId, request = request)
    }
}
