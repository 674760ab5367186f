/*
 * Loads all facilities page by page through PaginatedObservableImpl, which hands each list to
 * update and each failure to catch.
 */
package com.lordedex.api.impl

import com.lordedex.api.impl.networking.repository.FacilitiesRepository
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.interfaces.Error

internal class PaginatedFacilitiesObservable(
    private val facilitiesRepository: FacilitiesRepository,
    val `catch`: (Error) -> Unit,
    val update: (List<Facility>) -> Unit
) : PaginatedObservableImpl<Facility>(
    PAGE_SIZE,
    { page -> facilitiesRepository.getFacilities(page, PAGE_SIZE) },
    `catch`,
    update
) {

    companion object {
        /**
         * This one constant sets both the base class page size and the limit on each repository
         * request.
         */
        const val PAGE_SIZE: Long = 100L
    }
}
