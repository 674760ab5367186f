/*
 * Converts stored VehicleSynthesis and LogAction records into keycore's RestSynthesis and
 * RestSdkLogAction request objects. Each method builds a new list with one output per input, in
 * input order, and returns it empty when the input list is null. Fields are copied one by one.
 * Optional enums and dates are set only when present, and a missing success flag is sent as false.
 */
package app.convert;

import com.callebex.sdk.api.dto.rest.RestSdkLogAction;
import com.callebex.sdk.api.dto.rest.RestSynthesis;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.VehicleSynthesis;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/** The SDK's stored syntheses and log actions as keycore's request objects. */
public final class LogRequestMapper {

    /**
     * Only static methods, so no instance is ever made.
     */
    private LogRequestMapper() {
    }

    public static List<RestSynthesis> toSynthesisDtos(List<VehicleSynthesis> syntheses) {
        List<RestSynthesis> result = new ArrayList<>();
        if (syntheses == null) return result;
        for (VehicleSynthesis synthesis : syntheses) {
            RestSynthesis rest = new RestSynthesis();
            // The synthesis's action id is sent as the event rolling id.
            rest.setEventRollingId(synthesis.getActionId());
            rest.setRawSynthesis(synthesis.getRawSynthesis());
            rest.setBleCaptured(synthesis.isBleCaptured());
            // Enum values are sent as their constant names through name(). A null operation code
            // or state leaves the field unset instead of throwing.
            if (synthesis.getOperationCode() != null) rest.setOperationCode(synthesis.getOperationCode().name());
            if (synthesis.getOperationState() != null) rest.setOperationState(synthesis.getOperationState().name());
            // The vehicle's and the phone's GPS capture dates become Joda DateTimes only when
            // present. The coordinates and accuracy are copied as they are, whether set or not.
            if (synthesis.getGpsCaptureDate() != null) rest.setGpsCaptureDate(new DateTime(synthesis.getGpsCaptureDate()));
            rest.setGpsLatitude(synthesis.getGpsLatitude());
            rest.setGpsLongitude(synthesis.getGpsLongitude());
            if (synthesis.getPhoneGpsCaptureDate() != null) rest.setPhoneGpsCaptureDate(new DateTime(synthesis.getPhoneGpsCaptureDate()));
            rest.setPhoneGpsAccuracy(synthesis.getPhoneGpsAccuracy());
            rest.setPhoneGpsLatitude(synthesis.getPhoneGpsLatitude());
            rest.setPhoneGpsLongitude(synthesis.getPhoneGpsLongitude());
            result.add(rest);
        }
        return result;
    }

    public static List<RestSdkLogAction> map(List<LogAction> actions) {
        List<RestSdkLogAction> result = new ArrayList<>();
        if (actions == null) return result;
        for (LogAction action : actions) {
            RestSdkLogAction rest = new RestSdkLogAction();
            rest.setLogId(action.getId());
            rest.setKeyId(action.getKeyId());
            rest.setSender(action.getSender());
            rest.setMethod(action.getMethod());
            rest.setInputParams(action.getInputParams());
            rest.setResult(action.getResult());
            rest.setNotes(action.getNotes());
            // Boolean.TRUE.equals turns both a null and a false success into false, so only an
            // explicit true is reported as a success.
            rest.setSuccess(Boolean.TRUE.equals(action.getSuccess()));
            // A log action with no date leaves datetime unset.
            if (action.getDate() != null) rest.setDatetime(new DateTime(action.getDate()));
            result.add(rest);
        }
        return result;
    }
}
