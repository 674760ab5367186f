/*
 * Groups the policy documents and consent options read from JSON.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty, so the generated no-arg constructor gives an empty list for a
 * missing key.
 */
data class RequiredActions(@Expose @SerializedName("policy_documents") internal val privacyPolicyDocuments: List<PrivacyPolicyDocument> = listOf(),
                                    @Expose @SerializedName("consent_options") internal val privacyOptions: List<PrivacyOption> = listOf())
