/*
 * Drives the vehicle damage report screen. It loads the condition catalogue for the current
 * rental's vehicle, turns it into UI models with already recorded damage pre-selected, and
 * publishes each screen step as a ViewState through one LiveData. buildConditionUiModel is the hub
 * of the load path: it stores the unsynced requests that getPendingRequestCount reads, and it
 * refills the imageTypes list that showSubLocation later hands to the view, so sub-location
 * screens see image types only after a load has completed. submitDamageReport maps the edited
 * incidents back to request models and sends them as one report, while photo save and delete calls
 * ignore their outcome.
 */
package app.viewmodel

import android.app.Application
import android.location.Geocoder
import android.net.Uri
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutine.ScopeHolder
import app.util.RequestParamProvider
import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.requests.VehicleConditionReport
import com.lordedex.api.impl.requests.VehicleConditionRequest
import com.lordedex.api.impl.responses.VehicleCondition
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.model.VehicleConditionImageTypeUiModel
import com.lordedex.massiv.model.VehicleConditionLocationUiModel
import com.lordedex.massiv.model.VehicleConditionSizeUiModel
import com.lordedex.massiv.model.VehicleConditionSubLocationUiModel
import com.lordedex.massiv.model.VehicleConditionTypeUiModel
import com.lordedex.massiv.model.VehicleConditionUiModel
import com.lordedex.massiv.model.VehicleIncidentUiModel
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * Responsible for reporting vehicle damage
 */
class DamageReportViewModel(
    application: Application,
    private val lordedex: Lordedex,
    private val carsharing: Carsharing,
    private val geocoder: Geocoder,
    private val coroutineContextProvider: ScopeHolder
) : BaseViewModel(application) {

    /**
     * Every screen step goes through this one holder. Server callbacks first set Idle and then
     * post the next state, so an observer can see Idle just before the error, conditions or
     * options arrive.
     */
    private val state = MutableLiveData<ViewState>()
    /**
     * One list instance that is reused across loads. buildConditionUiModel clears and refills it,
     * and that same object is placed in the returned model and in every ShowSubLocation, so a
     * later load changes what those holders reference. It stays empty until the first load.
     */
    private val imageTypes: ArrayList<VehicleConditionImageTypeUiModel> = ArrayList()
    /**
     * Unsynced requests taken from the last load. It is null before any load and when the cached
     * details carry no unsynced report.
     */
    private var vehicleConditionRequests: List<VehicleConditionRequest>? = null

    /**
     * Each subclass is one step the view renders; the most recently delivered value is the one
     * shown.
     */
    sealed class ViewState {
        object Idle : ViewState()
        class ShowMessage(val messageResId: Int, inProgress: Boolean = true) : ViewState()
        class ShowError(val error: Error) : ViewState()
        class ShowOptions(val callback: (v: View) -> Void?) : ViewState()
        class ShowConditions(
            val vehicleConditionUiModel: ModelHolder<VehicleConditionUiModel>,
            val onViewClick: (v: View) -> Void?,
        ) : ViewState()

        /**
         * Carries the chosen sub-location together with the ids of its parent location, condition
         * type and size, plus the image types from the last load.
         */
        class ShowSubLocation(
            val vehicleConditionSubLocationUiModel: ModelHolder<VehicleConditionSubLocationUiModel>,
            val vehicleConditionImageTypeUiModels: List<VehicleConditionImageTypeUiModel>,
            val locationId: String?,
            val conditionTypeId: String?,
            val sizeId: String?
        ) : ViewState()

        class ShowIncident(val vehicleIncidentUiModel: VehicleIncidentUiModel) : ViewState()
        class ShowAddress(val address: String) : ViewState()

    }

    fun getState(): LiveData<ViewState> = state

    /**
     * Posts ShowAddress with the first address line for the stored position. Nothing is posted
     * when there is no position, when the geocoder returns no results, or when it throws
     * IOException. Passing maxResults 1 means at most one address is examined.
     */
    fun getCurrentLocation() {
        viewModelScope.launch(coroutineContextProvider.getScope()) {
            try {
                val latLng = lordedex.latLng ?: return@launch
                val locationAddresses =
                    geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

                if (!locationAddresses.isNullOrEmpty()) {
                    // A found address without a first line still posts ShowAddress, with an empty
                    // string.
                    val firstLineAddress = locationAddresses[0].getAddressLine(0) ?: ""

                    state.postValue(ViewState.ShowAddress(firstLineAddress))
                }
            } catch (ioException: IOException) {
                // Doesn't notify the user, if receives an error
            }
        }
    }

    /**
     * Reflects only the last load: for example, null gives 0 and three unsynced requests give 3.
     */
    fun getPendingRequestCount(): Int {
        return vehicleConditionRequests?.size ?: 0
    }

    /**
     * Joda's DateTime constructor parses startDatetime into epoch milliseconds. The result is null
     * when there is no rental or no start time.
     */
    fun getRentalStartMillis(): Long? {
        return lordedex.rental?.startDatetime?.let {
            DateTime(it).millis
        }
    }

    /**
     * Returns without posting anything when there is no rental vehicle. Otherwise it shows a
     * loading message and fetches conditions for the vehicle id. The error branch ends in
     * ShowError, and the success branch builds the model and ends in ShowConditions, which carries
     * the caller's click handler.
     */
    fun loadDamageReportOptions(onViewClick: (v: View) -> Void?) {
        val vehicle = lordedex.rental?.vehicle ?: return

        state.postValue(ViewState.ShowMessage(com.gigcarshare.R.string.retrieving_damage_reporting_options))

        carsharing.getVehicleConditions(
            vehicle.id,
            RequestParamProvider.current(),
            {
                // Assigning value is synchronous and, per LiveData, must happen on the main
                // thread. The error is then queued with postValue.
                state.value = ViewState.Idle
                state.postValue(ViewState.ShowError(it))
            },
            { vehicleConditionData ->
                val model = buildConditionUiModel(vehicleConditionData!!)
                state.value = ViewState.Idle
                state.postValue(ViewState.ShowConditions(ModelHolder(model), onViewClick))
            }
        )
    }

    /**
     * Builds a tree of location, then sub-location, then condition type, then optional sizes,
     * marking selected nodes against existingConditions. It also lists incidents from the unsynced
     * report. As side effects it replaces vehicleConditionRequests and refills imageTypes.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun buildConditionUiModel(vehicleConditionDetails: VehicleConditionDetails): VehicleConditionUiModel {
        // Stored first so that getPendingRequestCount matches the incidents built below.
        vehicleConditionRequests = vehicleConditionDetails.unSyncedVehicleConditionReport?.vehicleConditions

        val locations = arrayListOf<VehicleConditionLocationUiModel>()
        vehicleConditionDetails.vehicleConditionLocations?.forEach { vehicleConditionLocation ->
            val subLocations = arrayListOf<VehicleConditionSubLocationUiModel>()
            // Each sub-location gets its own copy built from the parent location's condition
            // types. The same type therefore appears under every sub-location of that location,
            // with selection computed for each pair.
            vehicleConditionLocation.subLocations?.forEach { vehicleConditionSublocation ->

                val conditionTypes = arrayListOf<VehicleConditionTypeUiModel>()
                vehicleConditionLocation.conditionTypes?.forEach { vehicleConditionType ->

                    var sizes: ArrayList<VehicleConditionSizeUiModel>? = null
                    // Only types with hasSize get a size list, and it offers every size from the
                    // shared size catalogue. Other types pass null rather than an empty list.
                    if (vehicleConditionType.hasSize) {
                        sizes = ArrayList()
                        vehicleConditionDetails.vehicleConditionSizes?.forEach {

                            sizes.add(
                                VehicleConditionSizeUiModel(
                                    it.id,
                                    it.i18nKey,
                                    it.name,
                                    isSizeSelected(
                                        vehicleConditionLocation.id,
                                        vehicleConditionSublocation.id,
                                        vehicleConditionType.id,
                                        it.id,
                                        vehicleConditionDetails.existingConditions
                                    )
                                )
                            )
                        }
                    }

                    conditionTypes.add(
                        VehicleConditionTypeUiModel(
                            vehicleConditionType.id,
                            vehicleConditionType.i18nKey,
                            vehicleConditionType.name,
                            isTypeSelected(
                                vehicleConditionLocation.id,
                                vehicleConditionSublocation.id,
                                vehicleConditionType.id,
                                vehicleConditionDetails.existingConditions
                            ),
                            vehicleConditionType.hasSize,
                            false,
                            vehicleConditionType.acceptImages,
                            sizes
                        )
                    )
                }

                subLocations.add(
                    VehicleConditionSubLocationUiModel(
                        vehicleConditionSublocation.id,
                        vehicleConditionSublocation.i18nKey,
                        vehicleConditionSublocation.name,
                        isSubLocationSelected(
                            vehicleConditionLocation.id,
                            vehicleConditionSublocation.id,
                            vehicleConditionDetails.existingConditions
                        ),
                        false,
                        conditionTypes
                    )
                )
            }

            locations.add(
                VehicleConditionLocationUiModel(
                    vehicleConditionLocation.id,
                    vehicleConditionLocation.name,
                    vehicleConditionLocation.i18nKey,
                    vehicleConditionLocation.imageUrl,
                    subLocations
                )
            )
        }

        // Incident ids are list positions, so three unsynced requests become ids 0, 1 and 2. Each
        // id in a request is resolved against the catalogue, and any that does not match leaves
        // the corresponding id, key and name null instead of skipping the incident.
        val incidents = arrayListOf<VehicleIncidentUiModel>()
        vehicleConditionDetails.unSyncedVehicleConditionReport?.vehicleConditions?.forEachIndexed { index, vehicleConditionRequest ->

            val location = vehicleConditionDetails.vehicleConditionLocations
                ?.firstOrNull { it.id == vehicleConditionRequest.vehicleConditionLocationId }

            // Condition type and sub-location are searched only inside the matched location. If
            // the location id is unknown, both stay null even when their ids exist under another
            // location.
            val conditionType = location?.conditionTypes
                ?.firstOrNull { it.id == vehicleConditionRequest.vehicleConditionTypeId }

            val subLocation = location?.subLocations
                ?.firstOrNull { it.id == vehicleConditionRequest.vehicleConditionSublocationId }

            val size = vehicleConditionDetails.vehicleConditionSizes
                ?.firstOrNull { it.id == vehicleConditionRequest.vehicleConditionSizeId }

            incidents.add(
                VehicleIncidentUiModel(
                    index.toLong(),
                    conditionType?.id,
                    location?.id,
                    location?.i18nKey,
                    location?.name,
                    conditionType?.i18nKey,
                    conditionType?.name,
                    vehicleConditionRequest.description,
                    subLocation?.id,
                    subLocation?.i18nKey,
                    subLocation?.name,
                    size?.i18nKey,
                    size?.id,
                    size?.name,
                    true
                )
            )
        }

        // Cleared first so that repeated loads replace the image types instead of appending to
        // them.
        imageTypes.clear()
        vehicleConditionDetails.vehicleConditionImageTypes?.forEach { vehicleConditionImageType ->
            imageTypes.add(
                VehicleConditionImageTypeUiModel(
                    vehicleConditionImageType.id,
                    vehicleConditionImageType.name ?: "",
                    vehicleConditionImageType.localisedInstructions ?: "",
                    vehicleConditionImageType.title ?: "",
                    vehicleConditionImageType.orderOfImage,
                    vehicleConditionImageType.isOptional
                )
            )
        }

        // Report-level fields come from the unsynced report. When that report is absent they are
        // null, and occurredDuringRental defaults to false.
        val geolocation =
            vehicleConditionDetails.unSyncedVehicleConditionReport?.userReportedGeolocation
        val reportedDateTime =
            vehicleConditionDetails.unSyncedVehicleConditionReport?.userReportedDateTime
        val reportedDescription =
            vehicleConditionDetails.unSyncedVehicleConditionReport?.description
        val occurredDuringRental =
            vehicleConditionDetails.unSyncedVehicleConditionReport?.occurredDuringRental ?: false

        return VehicleConditionUiModel(
            locations,
            reportedDateTime,
            geolocation,
            occurredDuringRental,
            reportedDescription,
            incidents,
            imageTypes
        )
    }

    /**
     * Matches on all four ids. For example, with an existing condition (L, S, T, M), calling (L,
     * S, T, M) gives true and (L, S, T, X) gives false. Ids are compared with ==, so a null
     * argument matches a condition whose corresponding part or id is null.
     */
    private fun isSizeSelected(
        locationId: String?,
        subLocationId: String?,
        conditionTypeId: String?,
        sizeId: String?,
        conditions: List<VehicleCondition>?
    ) =
        if (conditions.isNullOrEmpty()) false
        else conditions.any { condition ->
            condition.vehicleConditionLocation?.id == locationId &&
                condition.vehicleConditionSublocation?.id == subLocationId &&
                condition.vehicleConditionType?.id == conditionTypeId &&
                condition.vehicleConditionSize?.id == sizeId
        }

    /**
     * Same test without the size, so a type counts as selected whatever size was recorded for it.
     */
    private fun isTypeSelected(
        locationId: String?,
        subLocationId: String?,
        conditionTypeId: String?,
        conditions: List<VehicleCondition>?
    ) =
        if (conditions.isNullOrEmpty()) false
        else conditions.any { condition ->
            condition.vehicleConditionLocation?.id == locationId &&
                condition.vehicleConditionSublocation?.id == subLocationId &&
                condition.vehicleConditionType?.id == conditionTypeId
        }

    /**
     * The coarsest test: any recorded condition at this location and sub-location selects it.
     */
    private fun isSubLocationSelected(
        locationId: String?,
        subLocationId: String?,
        conditions: List<VehicleCondition>?
    ) =
        if (conditions.isNullOrEmpty()) false
        else conditions.any { condition ->
            condition.vehicleConditionLocation?.id == locationId &&
                condition.vehicleConditionSublocation?.id == subLocationId
        }

    @Suppress("LongParameterList")
    fun submitDamageReport(
        vehicleIncidentUiModelList: ArrayList<VehicleIncidentUiModel>,
        location: String?,
        reportedTime: Date?,
        description: String?,
        occurredDuringRental: Boolean,
        callback: (v: View) -> Void?
    ) {
        // Returns without posting anything when there is no rental vehicle, so the view gets no
        // feedback in that case.
        val vehicle = lordedex.rental?.vehicle ?: return

        // Notify the save in progress
        state.postValue(
            ViewState.ShowMessage(
                messageResId = com.gigcarshare.R.string.reservation_saving_damage_report,
                inProgress = false
            )
        )

        // Convert the damage report to the API request model for persisting it
        val vehicleConditions = arrayListOf<VehicleConditionRequest>()
        // Each incident becomes one request tied to the current vehicle id, keeping list order and
        // the incident's photo uuid.
        vehicleIncidentUiModelList.forEach {
            vehicleConditions.add(
                VehicleConditionRequest(
                    vehicleId = vehicle.id,
                    description = it.description,
                    vehicleConditionTypeId = it.conditionTypeId,
                    vehicleConditionLocationId = it.locationId,
                    vehicleConditionSizeId = it.sizeId,
                    vehicleConditionSublocationId = it.subLocationId,
                    vehicleConditionImagesUuid = it.damagePhotosUuid
                )
            )
        }

        val vehicleConditionReport = VehicleConditionReport(
            vehicleConditions = vehicleConditions,
            description = description,
            occurredDuringRental = occurredDuringRental,
            userReportedDateTime = reportedTime,
            userReportedGeolocation = location
        )

        // The whole report goes out in a single call. Failure ends in ShowError, and success ends
        // in ShowOptions carrying the caller's callback.
        carsharing.reportVehicleCondition(
            vehicleConditionReport,
            { error ->
                state.value = ViewState.Idle
                state.postValue(ViewState.ShowError(error))
            },
            {
                state.value = ViewState.Idle
                state.postValue(ViewState.ShowOptions(callback))
            }
        )
    }

    fun deleteDamagePhotos(uuid: String) {
        // Both result callbacks are empty, so neither success nor failure changes state or reaches
        // the view.
        carsharing.deleteDamagePhotosByUuid(
            uuid,
            { },
            { }
        )
    }

    /**
     * Save the uploaded photos
     */
    fun saveDamagePhotos(imageUris: SparseArray<Uri>, uuid: String) {
        // As with delete, both outcomes are ignored and no state is posted.
        carsharing.saveDamagePhotos(
            imageUris,
            uuid,
            { },
            { }
        )
    }

    fun showSubLocation(
        vehicleConditionSubLocationUiModel: VehicleConditionSubLocationUiModel,
        locationId: String?,
        conditionTypeId: String?,
        sizeId: String?
    ) {
        // Passes the imageTypes list filled by the last load, which is empty if no load has
        // finished yet.
        state.postValue(
            ViewState.ShowSubLocation(
                ModelHolder(vehicleConditionSubLocationUiModel), imageTypes, locationId, conditionTypeId, sizeId
            )
        )
    }

    fun selectIncident(vehicleIncidentUiModel: VehicleIncidentUiModel) {
        // Only posts the selection; no other state in this class changes.
        state.postValue(ViewState.ShowIncident(vehicleIncidentUiModel))
    }
}
