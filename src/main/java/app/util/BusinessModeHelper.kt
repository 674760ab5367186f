package app.util

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.ProfileType
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity
import com.lordedex.api.impl.responses.businesstobusiness.PaymentType
import com.lordedex.api.interfaces.Lordedex

/**
 * Helper class for managing business mode logic
 */
class BusinessModeHelper(
    private val preferences: PrefsStore,
    private val lordedex: Lordedex
) {
    
    /**
     * Get the service type for vehicle filtering based on current business mode
     */
    val serviceType: Vehicle.ServiceType
        get() = when {
            isBusinessMode -> Vehicle.ServiceType.BUSINESS
            else -> Vehicle.ServiceType.PERSONAL
        }
    
    /**
     * Check if the customer has a valid payment method
     * Returns true if:
     * - Customer has a valid credit card, OR
     * - Payments are disabled
     */
    val hasPaymentMethod: Boolean
        get() = lordedex.loggedInCustomer?.hasValidCreditCard() == true || !PriceFormatter.isPaymentsEnabled()
    
    /**
     * Gets the business entity for the current user, or null if not applicable
     */
    fun getBusinessEntity(): BusinessEntity? {
        return if (isBusinessMode) {
            lordedex.loggedInCustomer?.businessEntity
        } else null
    }
    
    /**
     * Gets the business entity ID for the current user, or null if not applicable
     */
    val businessEntityId: Long?
        get() = if (isBusinessMode) {
            lordedex.loggedInCustomer?.businessEntity?.id
        } else null

    /**
     * Check if business-to-business is enabled and the user's profile type is HYBRID
     */
    fun isHybridProfile(): Boolean {
        val customer = lordedex.loggedInCustomer ?: return false
        return lordedex.settings!!.businessToBusinessEnabled && customer.profileType == ProfileType.HYBRID
    }
    
    /**
     * Check if the stored profile mode is BUSINESS
     */
    fun isBusinessProfileMode(): Boolean {
        val mode = preferences.getStringOrDefault(AttributeConstants.profileModeKey, Customer.ProfileMode.PERSONAL.value)
        return mode == Customer.ProfileMode.BUSINESS.value
    }
    
    
    /**
     * Check if currently in business mode
     * Returns true only if user has HYBRID profile AND is in BUSINESS mode
     */
    val isBusinessMode: Boolean
        get() = isHybridProfile() && isBusinessProfileMode()
    
    /**
     * Check if the business entity is on deferred payment
     * Only applicable for HYBRID profile users in business mode
     */
    fun hasDeferredPayment(): Boolean {
        val customer = lordedex.loggedInCustomer ?: return false
        val businessEntity = customer.businessEntity ?: return false
        return businessEntity.paymentType?.let { isBusinessMode && it == PaymentType.DEFERRED } ?: false
    }
    
    /**
     * Set the profile mode (business or personal)
     */
    fun setProfileMode(profileMode: Customer.ProfileMode) {
        preferences.putString(AttributeConstants.profileModeKey, profileMode.value)
    }
}
