/*
 * Fetches parking facilities, facility QR access, feedback submissions and location-feedback label
 * strings from the API gateway, and keeps state for the facility list and the labels. The facility
 * list is kept in memory after the first async fetch and is also written to the LordedexImpl
 * facility cache, which is used instead of the network when the device is offline. initCache loads
 * the label map, falling back to the LordedexImpl-cached copy on failure, and
 * getLocationFeedbackString can only find labels after that load has finished. Most public methods
 * wrap one blocking networking call in createAsyncRequestImpl and hand back its Request.
 */
package com.lordedex.api.impl.networking.repository

import com.google.gson.JsonObject
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.impl.PaginatedFacilitiesObservable
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.NetworkingBaseImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.impl.responses.FacilityAccess
import com.lordedex.api.impl.responses.FacilityFeedback
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.utils.createAsyncRequestImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.Facilities
import com.lordedex.api.offline.objectcache.VehicleLocationFeedback

/**
 * Unless a networking instance is supplied, one is built on the Retrofit client of lordedexImpl,
 * and retrofitCalls below is taken from it.
 */
internal class FacilitiesRepository(
    private val lordedexImpl: LordedexImpl,
    private val analyticsHandler: AnalyticsHandler,
    val networking: NetworkingBaseImpl<RetrofitCalls> = NetworkingBaseImpl(
        RetrofitCalls::class.java,
        lordedexImpl.retrofitClient,
        analyticsHandler)) {
    /**
     * Set only by the async getFacilities; once it is non-null, later calls answer from it and
     * never refetch for the life of this repository.
     */
    private var facilities: List<Facility>? = null

    private val retrofitCalls: RetrofitCalls = networking.retrofitCalls
    private var locationFeedbackStrings: Map<String, String> = emptyMap()
    /**
     * Resolved once at construction and passed as the base URL argument to every gateway call
     * here.
     */
    private val microServiceBaseUrl: String = ApiGatewayUrlProvider.getInstance().provideUrl()

    private val facilitiesCache: List<Facility>
        get() = lordedexImpl.getFacilityCache()

    private fun getFacilitiesSync(onError: (Error) -> Unit): List<Facility> {
        // When offline, the list last stored through setFacilitiesCache is returned, and
        // getFacilities then keeps it in memory just like a network result.
        if (!NetworkAdapter.isOnline()) {
            return facilitiesCache
        }

        // allSync blocks until the paginated results are collected, so this method must run inside
        // an async request, as getFacilities does.
        val facilities = PaginatedFacilitiesObservable(this, onError) {}.allSync()

        // The list is copied into a Facilities container, the type the LordedexImpl cache setter
        // accepts, so a later offline call sees this list.
        val parkingSearchList = Facilities()
        parkingSearchList.addAll(facilities)
        setFacilitiesCache(parkingSearchList)

        return facilities
    }

    private fun setFacilitiesCache(facilities: Facilities) {
        lordedexImpl.setFacilityCache(facilities)
    }

    fun getFacilities(onError: (Error) -> Unit, complete: (List<Facility>) -> Unit): Request {
        // A memory hit calls complete on the caller's thread and returns a DummyRequest instead of
        // starting async work.
        facilities?.let {
            complete(it)
            return DummyRequest()
        }

        return createAsyncRequestImpl(onError, complete) {
            val facilities = getFacilitiesSync(onError)
            // The qualified name is needed because the local val shadows the property.
            this@FacilitiesRepository.facilities = facilities
            facilities
        }
    }

    /**
     * Fetches one page from the gateway with offset and limit passed through unchanged; nothing is
     * cached here.
     */
    internal fun getFacilities(offset: Long, limit: Long): Paginated<Facility> {
        return networking.execute(retrofitCalls.getParkingFacilities(microServiceBaseUrl, offset, limit))
    }

    fun getFacilitiesQR(vin: String, rentalId: Long, onError: (Error) -> Unit, complete: (FacilityAccess) -> Unit): Request {
        return createAsyncRequestImpl(onError, complete) {
            networking.execute(retrofitCalls.getFacilityQR(microServiceBaseUrl, vin, rentalId))
        }
    }

    internal fun getLocationFeedbackString(locationFeedback: String): String? {
        // Returns null for an unknown key, or for any key until initCache has filled the map.
        return locationFeedbackStrings[locationFeedback]
    }

    internal fun getLocationFeedbackStrings(onError: (Error) -> Unit, complete: (Map<String, String>) -> Unit): Request {
        return createAsyncRequestImpl(onError, complete) {
            networking.execute(retrofitCalls.getLocationFeedbackStrings(microServiceBaseUrl))
        }
    }

    internal val vehicleLocationFeedbackCache: Map<String, String> get() = lordedexImpl.getVehicleLocationFeedbackCache()

    fun initCache() {
        // On success, both the in-memory map and the persisted copy are replaced with the fresh
        // strings.
        getLocationFeedbackStrings(onError = {
            // Falls back to the cached strings when the request fails
            locationFeedbackStrings = vehicleLocationFeedbackCache
        }, complete = {
            locationFeedbackStrings = it
            val vehicleLocationFeedbackToCache = VehicleLocationFeedback()
            vehicleLocationFeedbackToCache.putAll(it)
            setVehicleLocationFeedbackCache(vehicleLocationFeedbackToCache)
        })
    }

    internal fun revokeFacilitiesAccess(vin: String, onError: (Error) -> Unit, complete: () -> Unit): Request {
        return createAsyncRequestImpl(onError, complete) {
            // The body is a JSON object with the VIN under "vin_number", sent as a string.
            JsonObject().let {
                it.addProperty("vin_number", vin)
                networking.executeWithoutResult(retrofitCalls.revokeFacilitiesAccess(microServiceBaseUrl, it.toString()))
            }
        }
    }

    fun sendFacilityFeedback(comment: String, isPositiveFeedback: Boolean, rentalId: Long?, customerId: Long, facilityId: Long, onError: (Error) -> Unit, complete: (FacilityFeedback) -> Unit): Request {
        return createAsyncRequestImpl(onError, complete) {
            // The boolean rating is sent as 1 or 0, and rentalId is passed through even when null.
            networking.execute(retrofitCalls.sendFacilityFeedback(microServiceBaseUrl, customerId, rentalId, facilityId, if (isPositiveFeedback) 1 else 0, comment))
        }
    }


    internal fun sendLocationFeedback(vehicleId: Long, locationFeedback: String, onError: (Error) -> Unit, complete: () -> Unit): Request {
        return createAsyncRequestImpl(onError, complete) {
            networking.executeWithoutResult(retrofitCalls.sendLocationFeedbackStrings(microServiceBaseUrl, vehicleId, locationFeedback))
        }
    }

    internal fun setVehicleLocationFeedbackCache(vehicleLocationFeedbackToCache: VehicleLocationFeedback) {
        lordedexImpl.setVehicleLocationFeedbackCache(vehicleLocationFeedbackToCache)
    }
}
