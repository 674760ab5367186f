/*
 * Declares Retrofit suspend endpoints for business entities: looking one up by invite code,
 * updating a user invite's manager, and listing a business's cost centers and managers. Each call
 * puts the gateway URL from ApiGatewayUrlProvider unescaped at the start of the path, fills in the
 * identifiers, and returns the decoded response body.
 */
package com.lordedex.api.data.network.services

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

interface BusinessEntityApiService {
    /**
     * The defaulted gateway URL comes first and inviteCode has no default, so callers must pass
     * inviteCode by name to keep the default. A positional string would fill microserviceBaseUrl
     * instead.
     */
    @GET("{microserviceBaseUrl}/api/v3/business/for_code/{invite_code}")
    suspend fun getBusinessEntity(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("invite_code") inviteCode: String
    ): BusinessEntity

    /**
     * There is no return type, so the response body is dropped, and a non-2xx status surfaces as
     * an exception from the suspend call.
     */
    @PATCH("{microserviceBaseUrl}/api/v3/user_invites/{user_invite_id}")
    suspend fun updateBusinessEntityManger(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("user_invite_id") userInviteId: Long,
        @Body request: DefaultManagerRequest
    )

    @GET("{microserviceBaseUrl}/api/v3/business/{business_entity_id}/cost_centers")
    suspend fun getCostCenterList(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("business_entity_id") businessEntityId: Long
    ): List<CostCenter>

    @GET("{microserviceBaseUrl}/api/v3/business/{id}/managers")
    suspend fun getBusinessEntityManagerList(
        @Path(value = "microserviceBaseUrl", encoded = true) microserviceBaseUrl: String =
            ApiGatewayUrlProvider.instance.provideUrl(),
        @Path("id") businessEntityId: Long
    ): List<ApproverManager>
}
