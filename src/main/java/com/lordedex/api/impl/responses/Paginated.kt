/*
 * Gson model of a paged list response that holds the result items, the next and previous links,
 * and a total count that may arrive under either of two JSON keys.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Paginated<T> (
        @Expose
        @SerializedName("object_count")
        private val objectCountV3: Long?,
        @Expose
        @SerializedName("count")
        private val objectCountV2: Long?,
        @Expose
        @SerializedName("next")
        internal val next: String?,
        @Expose
        @SerializedName("previous")
        internal val previous: String?,
        @Expose
        @SerializedName("results")
        val results: List<T>) {
    /**
     * Takes the larger of the two counts and treats a missing one as 0, so count=40 with no
     * object_count gives 40.
     */
    val objectCount: Long
        get() = Math.max(objectCountV2 ?: 0L, objectCountV3 ?: 0L)
}
