/*
 * A Paginated page of TripActivity results that passes every constructor argument unchanged to
 * Paginated.
 */
package com.lordedex.api.impl.responses

class TripActivities(
    count: Long,
    total: Long,
    next: String,
    previous: String,
    results: List<TripActivity>
) : Paginated<TripActivity>(count, total, next, previous, results)
