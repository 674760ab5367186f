/*
 * Holds a user's rating for Gson to write as a JSON body with keys score, comment and reasons.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A null comment is left out of the JSON, since Gson skips null fields by default.
 */
data class RatingSubmissionRequest(@Expose @SerializedName("score") internal val score: Int,
                                            @Expose @SerializedName("comment") internal val comment: String?,
                                            @Expose @SerializedName("reasons") internal val reasons: List<String>)
