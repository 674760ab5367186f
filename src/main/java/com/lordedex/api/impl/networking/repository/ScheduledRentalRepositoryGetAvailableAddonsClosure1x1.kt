/*
 * Maps a paginated URL to the Retrofit call that fetches one page of available add-ons. The URL is
 * passed on as given, with no base URL added.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.addon.AddOn
import retrofit2.Call

internal class ScheduledRentalRepositoryGetAvailableAddonsClosure1x1(private val repository: ScheduledRentalRepository) : (String) -> Call<Paginated<AddOn>> {
    override fun invoke(paginatedUrl: String): Call<Paginated<AddOn>> {
        return repository.retrofitCalls.getAvailableAddOns(paginatedUrl)
    }
}
