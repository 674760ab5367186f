/*
 * Drives a screen for extending or changing a scheduled rental, posting every outcome to one
 * LiveData as a RentalExtensionState. loadRentalService clears the stored blocks and fetches the
 * service. It then converts the rental end into the service's time zone and asks for the maximum
 * extension, which fills dateTimeBlocks with selectable end times grouped by day label. Price
 * quotes are tracked in pendingRequest, so each new quote cancels the previous one, while
 * extendRental's request is not tracked.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.rentalextension.ScheduledRentalPricingDetails
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import ui.toDateTimeInZone

class RentalExtensionViewModel(
        application: Application,
        private val lordedex: Lordedex,
        private val carsharing: Carsharing)
    : BaseViewModel(application) {

    /**
     * Each subclass is one outcome posted to state, and observers tell them apart by type.
     */
    sealed class RentalExtensionState {
        class MaxDateTimeAvailable(val maxDateTime: DateTime) : RentalExtensionState()
        class MaxDateTimeUnavailable(val maxDateTime: DateTime) : RentalExtensionState()
        class DateTimeBlocksLoaded(val dateTimeBlocks: Map<String, ArrayList<DateTime>>) : RentalExtensionState()
        class ExtensionPricing(val pricingDetails: ScheduledRentalPricingDetails, val newDate: Date) : RentalExtensionState()
        class ExtensionPriceError(val date: Date, val error: Error? = null) : RentalExtensionState()
        class ChangePricing(val pricingDetails: ScheduledRentalPricingDetails, val newDate: Date) : RentalExtensionState()
        class ErrorState(val error: Error) : RentalExtensionState()
        class RentalLoaded(val scheduledRental: ScheduledRental) : RentalExtensionState()
        class ServiceLoaded(val service: Service?) : RentalExtensionState()
        class CurrencyLoaded(val currencyPrefix: String?, val currencySuffix: String?) : RentalExtensionState()
    }

    private val state = MutableLiveData<RentalExtensionState>()
    private var pendingRequest: Request? = null
    /**
     * Filled only by fetchMaxExtension and cleared in loadRentalService. mutableMapOf keeps
     * insertion order, so keys come out in the order the days were reached.
     */
    private var dateTimeBlocks: MutableMap<String, ArrayList<DateTime>> = mutableMapOf()
    /**
     * The pattern has no time or year, so every block on the same calendar day shares one key.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("E MMM d")

    fun getState(): LiveData<RentalExtensionState> = state

    /**
     * Returns the stored map itself, so a later load changes what earlier callers hold.
     */
    fun getDateTimeBlocks(): Map<String, ArrayList<DateTime>> = dateTimeBlocks

    fun getBlockKeys(): Array<String> = dateTimeBlocks.keys.toTypedArray()

    fun loadRentalService(scheduledRental: ScheduledRental) {
        dateTimeBlocks.clear()
        // Errors are ignored, and a null service or time zone posts nothing and skips the
        // extension fetch.
        lordedex.getCarsharingService(scheduledRental.serviceId, { }, { service ->
            service?.timeZone?.let { timeZone ->
                val endDate = scheduledRental.endsOnDate.toDateTimeInZone(timeZone)
                state.value = RentalExtensionState.ServiceLoaded(service)
                fetchMaxExtension(scheduledRental, endDate)
            }
        })
    }

    fun loadCurrency(serviceId: Long?) {
        serviceId?.let { id ->
            lordedex.getCarsharingService(id, { }, { service ->
                state.postValue(RentalExtensionState.CurrencyLoaded(
                        service?.currencyPrefix, service?.currencySuffix
                ))
            })
        }
    }

    /**
     * Throws if settings is null.
     */
    fun isInsuranceAddonsEnabled() = lordedex.settings!!.insuranceAddonsEnabled

    fun publishDateTimeBlocks() {
        state.postValue(RentalExtensionState.DateTimeBlocksLoaded(dateTimeBlocks))
    }

    private fun fetchMaxExtension(scheduledRental: ScheduledRental, endDate: DateTime) {
        carsharing.getMaxRentalExtensionDetails(scheduledRental.id, { }, { result ->
            var startDate = endDate
            // Example: 4 blocks of 30 minutes from 10:00 gives 12:00.
            var maxDateTime = startDate.plusMinutes(result.maxNumberBlocksAllowed * result.blockSizeInMinutes)

            // With zero or negative blocks, maxDateTime is at or before the current end and no
            // blocks are added.
            if (result.maxNumberBlocksAllowed <= 0) {
                state.postValue(RentalExtensionState.MaxDateTimeUnavailable(maxDateTime))
                return@getMaxRentalExtensionDetails
            }

            // Group each selectable end time, from the current end up to the maximum, by its day label
            for (i in 1..result.maxNumberBlocksAllowed + 1) {
                val key = dateFormatter.print(startDate)

                // New day keys get a fresh list, and existing ones are appended in place.
                if (dateTimeBlocks.containsKey(key)) {
                    dateTimeBlocks[key]?.let { dateTimeBlockArray ->
                        dateTimeBlockArray.add(startDate)
                        dateTimeBlocks[key] = dateTimeBlockArray
                    }
                } else {
                    dateTimeBlocks[key] = arrayListOf(startDate)
                }
                // The loop runs maxNumberBlocksAllowed + 1 times, so the current end is the first
                // entry and maxDateTime the last. Example: 2 blocks of 60 minutes from 22:00 put
                // 22:00 and 23:00 under one day key and 00:00 under the next.
                startDate = startDate.plusMinutes(result.blockSizeInMinutes)
            }
            state.postValue(RentalExtensionState.MaxDateTimeAvailable(maxDateTime))
        })
    }

    fun extendRental(scheduledRental: ScheduledRental, endTime: Date) {
        // An unchanged end time sends no request and posts nothing.
        if (scheduledRental.endsOnDate != endTime) {
            // Not stored in pendingRequest, so cancelRequest does not reach this call.
            carsharing.extendScheduledRental(scheduledRental.id, endTime, { error ->
                state.postValue(RentalExtensionState.ErrorState(error))
            }, { scheduledRental ->
                state.postValue(RentalExtensionState.RentalLoaded(scheduledRental))
            })
        }
    }

    fun cancelRequest() {
        pendingRequest?.cancel(true)
    }

    fun requestExtensionPrice(scheduledRental: ScheduledRental, newDate: Date, isExtension: Boolean) {
        // Runs first so a slower earlier quote does not arrive after this one.
        cancelRequest()

        if (newDate != scheduledRental.endsOnDate) {
            pendingRequest = carsharing.getScheduledRentalExtensionPrice(scheduledRental.id, newDate,
                    { error ->
                        state.postValue(RentalExtensionState.ExtensionPriceError(scheduledRental.endsOnDate, error))
                    }, {
                // The request is the same either way; isExtension only picks which state is
                // posted.
                if (isExtension) {
                    state.postValue(RentalExtensionState.ExtensionPricing(it, newDate))
                } else {
                    state.postValue(RentalExtensionState.ChangePricing(it, newDate))
                }
            })
        } else {
            // An unchanged date posts an error without an Error object.
            state.postValue(RentalExtensionState.ExtensionPriceError(scheduledRental.endsOnDate))
        }
    }

}
