/*
 * Builds user-facing loading and progress texts, plus the logo URL, from an optional business
 * entity. An empty string is substituted wherever the entity, its name or the context is missing.
 */
package app.util

import android.content.Context
import com.gigcarshare.R
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity

class BusinessEntityFormatter(private val businessEntity: BusinessEntity?) {

    /**
     * In business mode the entity name fills progress_business_vehicles_loading. With a null
     * context, both that lookup and the loading_message fallback give an empty string.
     */
    fun getLoadingMessage(context: Context?, isBusinessMode: Boolean): String {
        return if (isBusinessMode) String.format(
            context?.getString(
                R.string.progress_business_vehicles_loading,
                businessEntity?.name ?: ""
            ) ?: String.format(context?.getString(R.string.loading_message) ?: "")
        )
        else String.format(
            context?.getString(R.string.progress_vehicles_loading)
                ?: ""
        )
    }

    fun getProgressMessage(context: Context?, isBusinessMode: Boolean): String {
        // Business mode returns the bare name; other modes format the name into the leaving text.
        return if (isBusinessMode) businessEntity?.name ?: "" else String.format(
            context?.getString(R.string.progress_business_leaving_loading) ?: "",
            businessEntity?.name ?: ""
        )
    }

    fun getLogoUrl(): String = businessEntity?.logoURL ?: ""

}
