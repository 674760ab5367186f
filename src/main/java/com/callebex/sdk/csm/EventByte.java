/*
 * Decodes a CSM event byte array into an operation and a status. Arrays shorter than 3 bytes use
 * the classic packed form from the first byte, and are then translated by name into the extended
 * enums, so the extended getters are filled for both forms. Arrays of 3 or more bytes fill only
 * the extended fields, leaving getOperation and getStatus null. The setters overwrite single
 * fields and never update the matching classic or extended field.
 */
package com.callebex.sdk.csm;

/**
 * Wrapper for EventByte transfered with CSM action.
 * In the classic form, one byte represents both operation and state field:
 * Operation (4 bits) + status (4 bits).
 * In the extended form (3 bytes or more), byte 1 is the operation and byte 2 the status.
 */
public class EventByte {

   /**
    * Classic operation codes are the constant ordinals 0 to 13, so inserting or reordering
    * constants changes which wire value each one means.
    */
   public enum Operation { 
      NO_OPERATION,
      LOCK,
      UNLOCK,
      END,
      ENGINE_READY,
      ENGINE_STOPED,
      CHARGING_TRAP_UNLOCKED,
      CLIM_ACTIVATED,
      ENGINE_STARTED,
      CHARGING,  
      TRANSPORTATION,
      OPEN_BARRIER,
      KEYLESS_AUTHENT,
      REPROG_MODE;
      
      private int value;
      private Operation() { 
         this.value = ordinal();  
      }
      public final int getValue() {
         return value;
      }

      /**
       * The classic nibbles 14 and 15 have no constant and decode to NO_OPERATION.
       */
      public static Operation valueOf(int event) {
         for (Operation operation : Operation.values()) {
            if (event == operation.getValue()) {
               return operation;
            }
         }
         return NO_OPERATION;
      }
   }

   /**
    * Codes are the ordinals 0 to 11, so low nibbles 12 to 15 decode to NO_STATUS through valueOf.
    */
   public enum Status { 
      NO_STATUS,
      NO_KEY,
      INVALID_KEY,
      REVOKED_KEY,
      OK,
      CHARGER_NOT_CONNECTED, 
      TEMPORARY_KEY_EXPIRED,
      TEMPORARY_KEY_OK,
      DEVICE_OUT_OFF_RANGE,
      NOT_AVAILABLE,
      OPERATION_DONE,
      ACC_ON;
      
      private int value;
      private Status(){
         this.value = ordinal();
      }
      public final int getValue() {
         return value;
      }

      public static Status valueOf(int event) {
         for (Status status : Status.values()) {
            if (event == status.getValue()) {
               return status;
            }
         }
         return NO_STATUS;
      }
   }

   /**
    * Also ordinal-based, from 0 to 14, but numbered differently from Operation: ENGINE_STARTED is
    * 8 in the classic enum and 6 here, which is why classic values are converted by name rather
    * than by number.
    */
   public enum OperationExtended {
      NO_OPERATION,
      LOCK,
      UNLOCK,
      END,
      ENGINE_READY,
      ENGINE_STOPED,
      ENGINE_STARTED,
      KEYLESS_AUTHENT,
      REPROG_MODE,
      UNNAMED_ACTION_ONE,
      UNNAMED_ACTION_TWO,
      UNNAMED_ACTION_THREE,
      UNNAMED_ACTION_FOUR,
      UNNAMED_ACTION_FIVE,
      UNNAMED_ACTION_SIX;

      private int value;
      private OperationExtended() {
         this.value = ordinal();  
      }
      public final int getValue() {
         return value;
      }

      public static OperationExtended valueOf(int event) {
         for (OperationExtended operation : OperationExtended.values()) {
            if (event == operation.getValue()) {
               return operation;
            }
         }
         return NO_OPERATION;
      }

   }

   private Operation operation;
   private OperationExtended operationExtended;
   private Status status;
   private StatusExtended statusExtended;

   public static final int LENGTH_CLASSIC_EVENT_BYTE = 1;
   public static final int LENGTH_EXTENDED_EVENT_BYTE = 3;

   public EventByte(byte[] rawEvent) {
      // Length alone picks the form: an empty array takes the classic path, where rawEvent[0]
      // throws ArrayIndexOutOfBoundsException.
      if (rawEvent.length < 3) {
         constructEventByte(rawEvent);
      } else {
         constructEventByteExtended(rawEvent);
      }
   }

   /**
    * Builds from extended values only, so getOperation and getStatus return null for instances
    * made this way.
    */
   public EventByte(OperationExtended operation, StatusExtended state) {
      this.statusExtended = state;
      this.operationExtended = operation;
   }

   private void constructEventByte(byte[] rawEvent) {
      // The & 0xF0, applied after promotion to int, drops the sign bits before the shift. Byte
      // 0x24 gives operation 2 (UNLOCK) and status 4 (OK), while byte 0xF3 gives 15, which decodes
      // to NO_OPERATION.
      this.operation = Operation.valueOf((rawEvent[0] & 0xF0) >> 4);
      this.status = Status.valueOf(rawEvent[0] & 0x0F);
      // map classic values to extended ones
      this.operationExtended = convertOperation(operation);
      this.statusExtended = convertStatus(status);
   }

   private void constructEventByteExtended(byte[] rawEvent) {
      // android and java does not support unsigned types, so we switch all
      // byte to integer and mask with 0xFF to get unsigned value.
      this.operationExtended = OperationExtended.valueOf((rawEvent[1]) & 0xFF);
      // Byte 0 is not read in this form: for example, {x, 0x02, 0x0B} gives UNLOCK and
      // BAD_COUNTER.
      this.statusExtended = StatusExtended.valueOf((rawEvent[2]) & 0xFF);
   }

   /**
    * Matching goes by constant name. Classic-only operations such as CHARGING, CLIM_ACTIVATED,
    * OPEN_BARRIER, TRANSPORTATION and CHARGING_TRAP_UNLOCKED fall to the default and become
    * NO_OPERATION.
    */
   private OperationExtended convertOperation(Operation operation) {
      switch (operation) {
         case NO_OPERATION:
            return OperationExtended.NO_OPERATION;
         case LOCK:
            return OperationExtended.LOCK;
         case UNLOCK:
            return OperationExtended.UNLOCK;
         case END:
            return OperationExtended.END;
         case ENGINE_READY:
            return OperationExtended.ENGINE_READY;
         case ENGINE_STOPED:
            return OperationExtended.ENGINE_STOPED;
         case ENGINE_STARTED:
            return OperationExtended.ENGINE_STARTED;
         case KEYLESS_AUTHENT:
            return OperationExtended.KEYLESS_AUTHENT;
         case REPROG_MODE:
            return OperationExtended.REPROG_MODE;
         default:
            return OperationExtended.NO_OPERATION;
      }
   }

   /**
    * REVOKED_KEY and DEVICE_OUT_OFF_RANGE map to differently named extended constants.
    * CHARGER_NOT_CONNECTED, TEMPORARY_KEY_EXPIRED, TEMPORARY_KEY_OK and ACC_ON have no extended
    * match and default to NOT_AVAILABLE rather than NO_STATUS.
    */
   private StatusExtended convertStatus(Status status) {
      switch (status) {
         case NO_STATUS:
            return StatusExtended.NO_STATUS;
         case NO_KEY:
            return StatusExtended.NO_KEY;
         case INVALID_KEY:
            return StatusExtended.INVALID_KEY;
         case REVOKED_KEY:
            return StatusExtended.REVOKED;
         case OK:
            return StatusExtended.OK;
         case DEVICE_OUT_OFF_RANGE:
            return StatusExtended.OUT_OF_RANGE;
         case NOT_AVAILABLE:
            return StatusExtended.NOT_AVAILABLE;
         case OPERATION_DONE:
            return StatusExtended.OPERATION_DONE;
         default:
            return StatusExtended.NOT_AVAILABLE;
      }
   }

   public Operation getOperation() {
      return operation;
   }

   public OperationExtended getOperationExtended() {
      return operationExtended;
   }

   public Status getStatus() {
      return status;
   }

   public StatusExtended getStatusExtended() {
      return statusExtended;
   }

   public void setOperation(Operation operation) {
      this.operation = operation;
   }

   public void setOperationExtended(OperationExtended operation) {
      this.operationExtended = operation;
   }

   public void setStatus(Status status) {
      this.status = status;
   }

   public void setStatusExtended(StatusExtended state) {
      this.statusExtended = state;
   }

   @Override
   public String toString() {
      // Prints only the extended fields, which every constructor assigns.
      return operationExtended + " " + statusExtended;
   }

   /**
    * Unlike the other enums here, codes are explicit values from 0x00 to 0x10, so reordering
    * constants is harmless; valueOf returns NO_STATUS for any code outside them, such as 0x11.
    */
   public enum StatusExtended {
      NO_STATUS(0x00),
      NO_KEY(0x01),
      INVALID_KEY(0x02),
      REVOKED(0x03),
      OK(0x04),
      OUT_OF_RANGE(0x05),
      NOT_AVAILABLE(0x06),
      OPERATION_DONE(0x07),
      INCORRECT_MILEAGE(0x08),
      TOO_EARLY(0x09),
      TOO_LATE(0x0A),
      BAD_COUNTER(0x0B),
      BAD_VIN(0x0C),
      NO_TIME_SET(0x0D),
      GRACE_PERIOD(0x0E),
      INTERNAL_ERROR(0x0F),
      TOKENS_NOT_MATCHING(0x10);

      private int value;

      private StatusExtended(int value) {
         this.value = value;

      }
      public final int getValue() {
         return value;
      }

      public static StatusExtended valueOf(int code) {
         for (StatusExtended currentStatus : StatusExtended.values()) {
            if (currentStatus.value == code) {
               return currentStatus;
            }
         }
         return NO_STATUS;
      }
   }

}
