/*
 * Translates the status and operation codes carried by an EventByte into OtaOperation, OtaState,
 * BleError and DoorsState values, and packs Synthesis and GpsPosition data into a
 * VehicleSynthesis. getOtaOperation and getOtaState are the decoders the rest builds on:
 * toOtaEvent pairs their results, getDoorsState combines them with a synthesis, and getBleError
 * maps a decoded state one step further. Each decoder reads the basic field first and falls back
 * to the extended one, throwing IllegalArgumentException when both are null. All methods are
 * static and share no state.
 */
package app.convert;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventByte;
import com.callebex.sdk.csm.GpsPosition;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

public final class CsmEventConverter {


    /**
     * Returns null for a null event byte; otherwise both decoders run, so an event byte with
     * neither basic nor extended fields set throws IllegalArgumentException instead of yielding a
     * half-filled event.
     */
    public static OtaEvent toOtaEvent(final EventByte eb) {
        final OtaEvent otaEvent = new OtaEvent();

        if (eb == null) {
            return null;
        }

        otaEvent.setOtaOperation(getOtaOperation(eb));
        otaEvent.setOtaState(getOtaState(eb));

        return otaEvent;
    }

    /**
     * Combines the event byte with the synthesis to get the doors state.
     * A successful lock or unlock operation wins, otherwise the synthesis is used.
     *
     * @param synthesis vehicle synthesis, may be null
     * @param eb event byte, may be null
     * @return doors state
     */
    public static DoorsState getDoorsState(final Synthesis synthesis, final EventByte eb) {
        // Starts as UNKNOWN so the synthesis fallback below can tell whether the event byte
        // settled the answer.
        DoorsState doorsState = DoorsState.UNKNOWN;

        // Without an event byte the synthesis decides alone; it only exposes a locked flag, so any
        // reading that is not locked becomes ALL_UNLOCKED.
        if(eb == null && synthesis != null) {
            if(synthesis.isDoorsLocked()) {
                return DoorsState.LOCKED;
            } else {
                return DoorsState.ALL_UNLOCKED;
            }
        } else if(eb == null) {
            return DoorsState.UNKNOWN;
        }

        // Both decoders throw IllegalArgumentException when the event byte has neither its basic
        // nor its extended field set, and the exception leaves this method.
        OtaOperation op = getOtaOperation(eb);
        OtaState state = getOtaState(eb);


        // Only a successful lock or unlock counts; for example an UNLOCK with status INVALID_KEY
        // decodes to INVALID, skips this switch, and leaves the answer to the synthesis, which may
        // still report LOCKED.
        if (state == OtaState.OK) {
            // Operations other than lock and unlock, such as the engine ones, have no case here
            // and leave doorsState UNKNOWN.
            switch (op) {
                case LOCK_DOORS:
                    doorsState = DoorsState.LOCKED;
                    break;
                case UNLOCK_DOORS:
                    doorsState = DoorsState.ALL_UNLOCKED;
                    break;
            }
        }

        // If doorsState is unknown after checking op and state, use synthesis
        if (doorsState == DoorsState.UNKNOWN && synthesis != null) {
            if (synthesis.isDoorsLocked()) {
                doorsState = DoorsState.LOCKED;
            } else {
                doorsState = DoorsState.ALL_UNLOCKED;
            }
        }

        // UNKNOWN comes back only when the event byte did not settle the state and no synthesis
        // was supplied.
        return doorsState;
    }


    /**
     * Return the State of the Operation
     *
     * @param eb event byte
     * @return otaState
     */
    public static OtaState getOtaState(final EventByte eb) {
        OtaState otaState;

        // The basic status wins: the extended status is read only when getStatus() returns null,
        // so a byte with both set is decoded from the basic one alone.
        if (eb.getStatus() != null) {

            switch (eb.getStatus()) {
                case DEVICE_OUT_OFF_RANGE:
                    otaState = OtaState.OUT_OF_RANGE;
                    break;

                case INVALID_KEY:
                    otaState = OtaState.INVALID;
                    break;

                case NOT_AVAILABLE:
                    otaState = OtaState.UNAVAILABLE;
                    break;

                case OPERATION_DONE:
                    otaState = OtaState.COMPLETED;
                    break;

                case OK:
                    otaState = OtaState.OK;
                    break;

                case REVOKED_KEY:
                    otaState = OtaState.REVOKED;
                    break;

                // Unmapped basic statuses are logged at DEBUG under the tag CsmConverter and
                // reported as UNKNOWN instead of throwing.
                default:
                    otaState = OtaState.UNKNOWN;

                    OtaLogger.log(android.util.Log.DEBUG, "CsmConverter",
                            "EventByte not handled : " + eb.toString());
                    break;
            }

        } else if (eb.getStatusExtended() != null) {

            switch (eb.getStatusExtended()) {
                case BAD_COUNTER:
                    otaState = OtaState.INVALIDATED_TOKEN;
                    break;

                case INCORRECT_MILEAGE:
                    otaState = OtaState.INCORRECT_MILEAGE;
                    break;

                case NOT_AVAILABLE:
                    otaState = OtaState.UNAVAILABLE;
                    break;

                // NO_STATUS maps to UNKNOWN directly, without the debug log that the default case
                // writes.
                case NO_STATUS:
                    otaState = OtaState.UNKNOWN;
                    break;

                case NO_TIME_SET:
                    otaState = OtaState.NO_TIME_SET;
                    break;

                // NO_KEY and INVALID_KEY both become INVALID, so callers cannot tell them apart
                // after decoding.
                case NO_KEY:
                    otaState = OtaState.INVALID;
                    break;

                case BAD_VIN:
                    otaState = OtaState.BAD_VIN;
                    break;

                case OK:
                    otaState = OtaState.OK;
                    break;

                case OPERATION_DONE:
                    otaState = OtaState.COMPLETED;
                    break;

                case OUT_OF_RANGE:
                    otaState = OtaState.OUT_OF_RANGE;
                    break;

                case INVALID_KEY:
                    otaState = OtaState.INVALID;
                    break;

                case REVOKED:
                    otaState = OtaState.REVOKED;
                    break;

                case TOO_EARLY:
                    otaState = OtaState.TOO_EARLY;
                    break;

                case TOO_LATE:
                    otaState = OtaState.TOO_LATE;
                    break;

                case GRACE_PERIOD:
                    otaState = OtaState.GRACE_PERIOD;
                    break;

                case INTERNAL_ERROR:
                    otaState = OtaState.INTERNAL_ERROR;
                    break;

                case TOKENS_NOT_MATCHING:
                    otaState = OtaState.TOKENS_NOT_MATCHING;
                    break;

                default:
                    otaState = OtaState.UNKNOWN;

                    OtaLogger.log(android.util.Log.DEBUG, "CsmConverter",
                            "EventByte not handled : " + eb.toString());
                    break;
            }
        } else {
            // Reached only when both status fields are null; toOtaEvent and getDoorsState let this
            // exception propagate to their callers.
            throw new IllegalArgumentException("EventByte not correctly formatted");
        }

        return otaState;
    }


    /**
     * Return the mapped BleError depending on the OtaState
     *
     * @param otaState state to map
     * @return BleError
     */


    public static BleError getBleError(final OtaState otaState) {
        final BleError bleError;

        switch (otaState) {
            case OUT_OF_RANGE:
                bleError = BleError.OUT_OF_RANGE;
                break;

            case REVOKED:
                bleError = BleError.KEY_DEPRECATED;
                break;

            case INVALIDATED_TOKEN:
                bleError = BleError.KEY_INVALIDATED;
                break;

            case INVALID:
                bleError = BleError.KEY_INVALID;
                break;

            case TOO_LATE:
                bleError = BleError.KEY_TOO_LATE;
                break;

            case TOO_EARLY:
                bleError = BleError.KEY_TOO_EARLY;
                break;

            case UNKNOWN:
                bleError = BleError.UNKNOWN;
                break;

            case COMPLETED:
                bleError = BleError.UNKNOWN;
                break;

            // NOT_COMPLETED is the only state that maps to the timeout error.
            case NOT_COMPLETED:
                bleError = BleError.TIME_OUT_ACTION;
                break;

            case OK:
                bleError = BleError.UNKNOWN;
                break;

            case UNAVAILABLE:
                bleError = BleError.UNAVAILABLE_FEATURE;
                break;

            case INCORRECT_MILEAGE:
                bleError = BleError.KEY_INCORRECT_MILEAGE;
                break;

            case NO_TIME_SET:
                bleError = BleError.NO_TIME_SET;
                break;

            case GRACE_PERIOD:
                bleError = BleError.GRACE_PERIOD;
                break;

            case BAD_VIN:
                bleError = BleError.BAD_VIN;
                break;

            case INTERNAL_ERROR:
                bleError = BleError.INTERNAL_ERROR;
                break;

            case TOKENS_NOT_MATCHING:
                bleError = BleError.TOKENS_NOT_MATCHING;
                break;

            // The default logs the unmapped state at DEBUG and still returns UNKNOWN.
            default:
                bleError = BleError.UNKNOWN;
                OtaLogger.log(android.util.Log.DEBUG, "CsmConverter",
                        "getBleError not handled : " + otaState.toString());
                break;
        }

        return bleError;
    }

    /**
     * toVehicleSynthesis
     * Map Synthesis and Gps Position into a VehicleSynthesis
     *
     * @param synthesis raw synthesis source, may be null
     * @param position gps position, may be null
     * @return VehicleSynthesis
     */
    public static VehicleSynthesis toVehicleSynthesis(final Synthesis synthesis, final GpsPosition position) {
        final VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();

        if (synthesis != null) {
            vehicleSynthesis.setRawSynthesis(synthesis.getRawSynthesis());
        }

        // The three GPS fields are written together and only when a capture date exists, so a
        // position without a date leaves all of them unset.
        if (position != null && position.getCaptureDate() != null) {
            vehicleSynthesis.setGpsCaptureDate(position.getCaptureDate().toDate());
            // floatValue narrows the coordinates to float, which keeps roughly seven significant
            // decimal digits.
            vehicleSynthesis.setGpsLongitude(position.getLongitude().floatValue());
            vehicleSynthesis.setGpsLatitude(position.getLatitude().floatValue());
        }

        return vehicleSynthesis;
    }


    /**
     * Return the mapped OtaOperation depending on eventByte operation
     *
     * @param eb event byte
     * @return OtaOperation
     */
    public static OtaOperation getOtaOperation(final EventByte eb) {
        final OtaOperation otaOperation;

        if (eb.getOperation() != null) {

            switch (eb.getOperation()) {

                case LOCK:
                    otaOperation = OtaOperation.LOCK_DOORS;
                    break;

                case UNLOCK:
                    otaOperation = OtaOperation.UNLOCK_DOORS;
                    break;

                case ENGINE_READY:
                    otaOperation = OtaOperation.ENABLE_ENGINE;
                    break;

                case ENGINE_STARTED:
                    otaOperation = OtaOperation.ENGINE_START;
                    break;

                case ENGINE_STOPED:
                    otaOperation = OtaOperation.ENGINE_STOP;
                    break;

                // Basic operations outside the five mapped ones become UNKNOWN without any
                // logging, unlike the state decoder.
                default:
                    otaOperation = OtaOperation.UNKNOWN;
                    break;
            }

        } else if (eb.getOperationExtended() != null) {

            // The extended set repeats the five basic mappings and adds six UNNAMED_ACTION values
            // passed through under the same names.
            switch (eb.getOperationExtended()) {

                case LOCK:
                    otaOperation = OtaOperation.LOCK_DOORS;
                    break;

                case UNLOCK:
                    otaOperation = OtaOperation.UNLOCK_DOORS;
                    break;

                case ENGINE_READY:
                    otaOperation = OtaOperation.ENABLE_ENGINE;
                    break;

                case ENGINE_STARTED:
                    otaOperation = OtaOperation.ENGINE_START;
                    break;

                case ENGINE_STOPED:
                    otaOperation = OtaOperation.ENGINE_STOP;
                    break;

                case UNNAMED_ACTION_ONE:
                    otaOperation = OtaOperation.UNNAMED_ACTION_ONE;
                    break;

                case UNNAMED_ACTION_TWO:
                    otaOperation = OtaOperation.UNNAMED_ACTION_TWO;
                    break;

                case UNNAMED_ACTION_THREE:
                    otaOperation = OtaOperation.UNNAMED_ACTION_THREE;
                    break;

                case UNNAMED_ACTION_FOUR:
                    otaOperation = OtaOperation.UNNAMED_ACTION_FOUR;
                    break;

                case UNNAMED_ACTION_FIVE:
                    otaOperation = OtaOperation.UNNAMED_ACTION_FIVE;
                    break;

                case UNNAMED_ACTION_SIX:
                    otaOperation = OtaOperation.UNNAMED_ACTION_SIX;
                    break;

                default:
                    otaOperation = OtaOperation.UNKNOWN;
                    break;
            }
        } else {
            throw new IllegalArgumentException("EventByte not correctly formatted");
        }

        return otaOperation;
    }


}
