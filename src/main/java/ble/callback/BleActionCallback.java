/*
 * Tracks one vehicle action over BLE from its start to its result. The two-argument constructor
 * chooses the operation and arms timer 0 with a delay that depends on the action. handleEvent then
 * takes the incoming events: the first matching event stops that timer and is reported through
 * onResult or onFailure, and for lock or unlock it arms timer 1 to wait for a COMPLETED
 * confirmation. setVehicleSynthesis and handleEvent both run applySynthesis and evaluateResult, so
 * the synthesis result is reported whichever of the two arrives second. Timeouts are posted to the
 * main looper before they reach the subclass.
 */
package ble.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.EventByte;
import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.csm.VehicleAction;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

import app.convert.CsmEventConverter;

abstract class BleActionCallback extends BleTimer {

    /**
     * Stays null until setVehicleSynthesis is called, which may happen before or after the
     * matching event arrives.
     */
    private VehicleSynthesis vehicleSynthesis;
    private final OtaOperation operation;
    /**
     * Holds the first event that handleEvent accepts for this operation. Once it is set, later
     * events can only be taken as the confirmation or logged as duplicates.
     */
    private EventValue pendingEvent;
    /**
     * Set at most once, by an event whose state converts to COMPLETED after pendingEvent exists.
     */
    private EventValue confirmEvent;
    /**
     * When true and no synthesis has been set, evaluateResult returns true as soon as an event is
     * pending, before any status or operation check.
     */
    private final boolean confirmRequired;

    /**
     * This constructor starts no timer and uses UNKNOWN as the operation.
     */
    public BleActionCallback() {
        super("SdkBleActionCallback");
        operation = OtaOperation.UNKNOWN;
        confirmRequired = false;
    }

    public BleActionCallback(boolean confirmRequired, VehicleAction action) {
        super("SdkBleActionCallback");
        this.confirmRequired = confirmRequired;
        int timeoutDelay;
        // Door and engine actions get 6000 ms, and the numbered actions get 12000 ms. Any other
        // action maps to UNKNOWN with 6000 ms.
        switch (action) {
            case LOCK_DOORS:
                operation = OtaOperation.LOCK_DOORS;
                timeoutDelay = 6000;
                break;
            case UNLOCK_DOORS:
            case UNLOCK_DOORS_NO_AUTH_START:
                operation = OtaOperation.UNLOCK_DOORS;
                timeoutDelay = 6000;
                break;
            case DISABLE_ENGINE:
                operation = OtaOperation.DISABLE_ENGINE;
                timeoutDelay = 6000;
                break;
            case ENABLE_ENGINE:
                operation = OtaOperation.ENABLE_ENGINE;
                timeoutDelay = 6000;
                break;
            case UNNAMED_ACTION_ONE:
                operation = OtaOperation.UNNAMED_ACTION_ONE;
                timeoutDelay = 12000;
                break;
            case UNNAMED_ACTION_TWO:
                operation = OtaOperation.UNNAMED_ACTION_TWO;
                timeoutDelay = 12000;
                break;
            case UNNAMED_ACTION_THREE:
                operation = OtaOperation.UNNAMED_ACTION_THREE;
                timeoutDelay = 12000;
                break;
            case UNNAMED_ACTION_FOUR:
                operation = OtaOperation.UNNAMED_ACTION_FOUR;
                timeoutDelay = 12000;
                break;
            case UNNAMED_ACTION_FIVE:
                operation = OtaOperation.UNNAMED_ACTION_FIVE;
                timeoutDelay = 12000;
                break;
            case UNNAMED_ACTION_SIX:
                operation = OtaOperation.UNNAMED_ACTION_SIX;
                timeoutDelay = 12000;
                break;
            default:
                operation = OtaOperation.UNKNOWN;
                timeoutDelay = 6000;
        }
        OtaLogger.log(Log.DEBUG, "SdkBleActionCallback", "callback listening for action: " + operation);
        // Timer id 0 is the action timeout. handleEvent stops it when the first matching event is
        // accepted, and onTimeout turns its expiry into TIME_OUT_ACTION.
        startTimer(0, timeoutDelay);
    }


    /**
     * Called when a timeout occurs.
     *
     * @param id timeout's ID (0: action timeout; 1: confirmation timeout)
     */
    @Override
    public final void onTimeout(final int id) {
        // The subclass callbacks are run on the main looper, whatever thread the timer fires on.
        Runnable mainRun = new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    case 0:
                        OtaLogger.log(Log.ERROR, "Action", "Time out for action");
                        onFailure(BleError.TIME_OUT_ACTION, false);
                        break;
                    case 1:
                        OtaLogger.log(Log.ERROR, "Action", "Time out for confirmation");
                        // Timer 1 expiring means no confirmation arrived, so the confirmation is
                        // reported as failed with success false.
                        onConfirmation(false, false);
                        break;
                    default:
                        OtaLogger.log(Log.ERROR, "Action", "onTimeOutReached ID#" + id);
                        break;
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(mainRun);
    }

    public final void onError(BleError bleError) {
        // Both timers are stopped first, so that a later timeout cannot report a second failure
        // for the same action.
        stopAllTimers();
        onFailure(bleError, false);
    }

    /**
     * @param vehicleSynthesis la mise avec le résultat de la synthèse
     */
    public final void setVehicleSynthesis(VehicleSynthesis vehicleSynthesis) {
        this.vehicleSynthesis = vehicleSynthesis;
        // Does nothing until an event is pending. If the synthesis comes first, handleEvent
        // applies it when the event arrives.
        if (this.vehicleSynthesis != null && pendingEvent != null) {
            applySynthesis();
            boolean success = evaluateResult();
            onSynthesisResult(this.vehicleSynthesis, success);
        }
    }

    public final void handleEvent(EventValue eventValue) {
        // Events for a different operation are passed to onOtherEvent and nothing else happens.
        if ( operation != CsmEventConverter.getOtaOperation(eventValue.getEventByte())){
            // an ENABLE_ENGINE event is still handled by a DISABLE_ENGINE action
            if (operation != OtaOperation.DISABLE_ENGINE
                    || CsmEventConverter.getOtaOperation(eventValue.getEventByte()) != OtaOperation.ENABLE_ENGINE) {
                onOtherEvent(eventValue);
                return;
            }
        }

        // An OPERATION_DONE event is stored as a copy with status OK, keeping its operation and
        // action id, so evaluateResult treats it as a success. The original event then goes on
        // into the else-if chain below, because pendingEvent is now set.
        if (pendingEvent == null && eventValue.getEventByte().getStatusExtended() == EventByte.StatusExtended.OPERATION_DONE) {
            stopTimer(0);
            pendingEvent = new EventValue(
                    new EventByte(eventValue.getEventByte().getOperationExtended(), EventByte.StatusExtended.OK),
                    eventValue.getActionId());
            if (vehicleSynthesis != null) {
                applySynthesis();
                onSynthesisResult(this.vehicleSynthesis, evaluateResult());
            }
            onResult(evaluateResult());
        }
        if (pendingEvent == null) {
            stopTimer(0);
            pendingEvent = eventValue;
            if (vehicleSynthesis != null && eventValue != null) {
                applySynthesis();
                onSynthesisResult(this.vehicleSynthesis, evaluateResult());
            }

            // The event counts as success if its state is OK, or if it is an ENABLE_ENGINE event
            // in state REVOKED. Any other state goes to onFailure.
            if (CsmEventConverter.getOtaState(eventValue.getEventByte()) == OtaState.OK ||
                    ((CsmEventConverter.getOtaOperation(eventValue.getEventByte()) == OtaOperation.ENABLE_ENGINE) &&
                            (CsmEventConverter.getOtaState(eventValue.getEventByte()) == OtaState.REVOKED))) {
                onResult(evaluateResult());
                if (operation == OtaOperation.UNLOCK_DOORS || operation == OtaOperation.LOCK_DOORS) {
                    // Only lock and unlock wait for a confirmation. Timer 1 gives the confirmation
                    // 3000 ms to arrive.
                    startTimer(1, 3000);// wait for the confirmation event
                }
            } else {
                // The event's state is converted to a BleError. The success flag still comes from
                // evaluateResult.
                onFailure(CsmEventConverter.getBleError(CsmEventConverter.getOtaState(pendingEvent.getEventByte())), evaluateResult());
            }
        } else if (confirmEvent == null && CsmEventConverter.getOtaState(eventValue.getEventByte()) == OtaState.COMPLETED) {
            stopTimer(1);
            confirmEvent = eventValue;
            onConfirmation(true, evaluateResult());
        } else {
            // Any other repeat of a matching event is only logged.
            OtaLogger.log(Log.WARN, "SdkBleActionCallback", "duplicated EventByte: " + eventValue.getEventByte().toString());
        }

    }

    public abstract void onOtherEvent(EventValue eventValue);

    /**
     * Called when the confirmation event is received or its timeout is reached.
     */
    public abstract void onConfirmation(boolean operationSuccess, boolean success);

    public abstract void onResult(boolean success);
    public abstract void onSynthesisResult(VehicleSynthesis vehicleSynthesis, boolean operationSuccess);
    public abstract void onFailure(BleError errorCode, boolean success);

    /**
     * Copies the pending event's action id, derived doors state, operation and state into the
     * synthesis. This is skipped when either of the two is still null.
     */
    private void applySynthesis() {
        if (pendingEvent != null) {
            if (!(vehicleSynthesis == null)) {
                vehicleSynthesis.setActionId(pendingEvent.getActionId());
                vehicleSynthesis.setDoorsState(CsmEventConverter.getDoorsState((vehicleSynthesis == null || vehicleSynthesis.getRawSynthesis() == null ? null : vehicleSynthesis.getSynthesis()), pendingEvent.getEventByte()));
                vehicleSynthesis.setOperationCode(CsmEventConverter.getOtaOperation(pendingEvent.getEventByte()));
                vehicleSynthesis.setOperationState(CsmEventConverter.getOtaState(pendingEvent.getEventByte()));
            }
        }
    }


    /**
     * Worked cases: with no pending event the result is true. A pending LOCK event with status OK
     * and no confirmation gives true, and UNLOCK with GRACE_PERIOD also gives true. Any other
     * operation, or any other status, gives false. Once confirmEvent is set, the result becomes
     * false, so the confirmation callback receives false as its second argument unless the early
     * confirmRequired return applies.
     */
    private boolean evaluateResult() {
        if (pendingEvent != null) {
            if (confirmRequired) {
                if (vehicleSynthesis == null) {
                    return true;
                }
            }
            if (pendingEvent.getEventByte().getStatusExtended() != EventByte.StatusExtended.OK) {
                if (pendingEvent.getEventByte().getStatusExtended() != EventByte.StatusExtended.GRACE_PERIOD) {
                    return false;
                }
            }
            if (pendingEvent.getEventByte().getOperationExtended() != EventByte.OperationExtended.LOCK) {
                if (pendingEvent.getEventByte().getOperationExtended() != EventByte.OperationExtended.UNLOCK) {
                    return false;
                }
            }
            return confirmEvent == null;
        }
        return true;
    }

}
