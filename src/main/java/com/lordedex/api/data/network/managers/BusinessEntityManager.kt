package com.lordedex.api.data.network.managers

import com.lordedex.api.impl.networking.repository.BusinessEntityRepository
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import kotlinx.coroutines.flow.StateFlow

/**
 * Manager to handle business-related operations for the logged-in customer.
 *
 * @property businessEntityRepository Repository for business entity-related data operations.
 * @property customerStateFlow State flow representing the current customer state.
 */
class BusinessEntityManager(
    private val businessEntityRepository: BusinessEntityRepository,
    private val customerStateFlow: StateFlow<SdkCustomerState>,
) {
    /**
     * Retrieves the business entity details for a given business entity ID.
     *
     * @param businessEntityId Business entity id
     * @return [BusinessEntity] Business entity object
     */
    suspend fun getBusinessEntity(businessEntityId: String): BusinessEntity {
        return businessEntityRepository.getBusinessEntity(businessEntityId)
    }

    /**
     * Retrieves the list of managers for the logged-in customer's business entity.
     *
     * @return List of [ApproverManager] objects representing the business managers.
     * @throws [SdkException] If no customer object is found.
     */
    suspend fun getBusinessEntityManagerList(): List<ApproverManager> {
        val customer = customerStateFlow.value.loggedInCustomer()
        val businessEntity =
            customer?.businessEntity ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
        return businessEntityRepository.getBusinessEntityManagerList(
            businessEntityId = businessEntity.id,
        )
    }

    /**
     * Retrieves the list of cost centers for the logged-in customer's business entity.
     *
     * @return List of [CostCenter] objects representing the available cost centers.
     * @throws [SdkException] If no customer object is found.
     */
    suspend fun getCostCenterList(): List<CostCenter> {
        val customer = customerStateFlow.value.loggedInCustomer()
        val businessEntity =
            customer?.businessEntity ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
        return businessEntityRepository.getCostCenterList(businessEntityId = businessEntity.id)
    }

    /**
     * Updates the business entity manager for the logged-in customer.
     *
     * @param manager [DefaultManagerRequest] Business manager object
     * @throws [SdkException] If no customer object is found.
     */
    suspend fun updateBusinessEntityManger(manager: DefaultManagerRequest) {
        val customer = customerStateFlow.value.loggedInCustomer()

        val userInviteId =
            customer?.userInviteId ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
        businessEntityRepository.updateBusinessEntityManger(
            businessEntityId = userInviteId,
            request = manager,
        )
    }
}
