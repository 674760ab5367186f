package com.lordedex.api.impl.responses.reservationcriteria

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Abstraction layer to the [ReservationSteps] info
 * for the two possible states a user can be in - Business or Personal
 *
 * Each model corresponds to the REST model in our schema.
 *
 * @property personalProfileReservationSteps Defined if the user's state is `Personal`
 * @property businessProfileReservationSteps Defined if the user's state is `Business`
 */
@Parcelize
data class AvailableReservationSteps(
        @Expose
        @SerializedName(value = "personal", alternate = ["public"])
        val personalProfileReservationSteps: ReservationSteps?,
        @Expose
        @SerializedName("business")
        val businessProfileReservationSteps: ReservationSteps?
) : Parcelable
