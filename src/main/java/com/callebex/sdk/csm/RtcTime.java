/*
 * Parses an RTC challenge payload into an action, a four-byte random rendered as hex text and a
 * time-set flag. It builds the reply from that action plus a secure time supplied later through
 * setSecureTime.
 */
package com.callebex.sdk.csm;

import java.util.Arrays;

import app.convert.HexUtils;

/**
 * Automatically convert field to string, factorize all rtc datas.
 *
 */
public class RtcTime {
   public enum Action {
      ASK_CHALLENGE(0x01),
      NEW_CHALLENGE(0x02),
      SET_CHALLENGE(0x03),
      UNKNOWN(0xFF);

      int value;

      private Action(int value) {
         this.value = value;
      }

      public final int getValue() {
         return value;
      }

      public static Action valueOf(int action) {
         for(Action state : Action.values()) {
            if(state.value == action) {
               return state;
            }
         }
         return UNKNOWN;
      }
   }

   /**
    * Payload layout: byte 0 is the action, bytes 1 to 4 are the random, and byte 5 is the time-set
    * flag.
    */
   private static final int FLAG_TIMESET_POSITION = 5;

   private static final byte TIME_KO = 0;
   private static final byte TIME_OK = 1;

   private static final int ACTION_POSITION = 0;
   private static final int ACTION_LENGTH = 1;
   private static final int RANDOM_POSITION = 1;
   private static final int RANDOM_LENGTH = 4;

   private Action action;
   private String random;
   private String secureTime;
   public RtcTime() {
      isTimeSet = true;
   }

   public RtcTime(byte[] rtcPayload) {
      // isTimeSet is set to true before the length check, so null or short payloads still report a
      // set time; such payloads leave action and random null.
      this.isTimeSet = true;

      if (rtcPayload == null || rtcPayload.length < 5) {
         return;
      }

      this.action = Action.valueOf(rtcPayload[ACTION_POSITION] & 0xFF);
      this.random = HexUtils.bytesToHex(Arrays.copyOfRange(rtcPayload,RANDOM_POSITION
         ,RANDOM_POSITION + RANDOM_LENGTH));
      if (rtcPayload.length > 5) {
         // Only a flag byte exactly equal to 1 counts as set, while a 5-byte payload has no flag
         // and keeps the default of true.
         this.isTimeSet = (rtcPayload[FLAG_TIMESET_POSITION] == TIME_OK);
      }

   }

   public Action getAction() {
      return action;
   }

   public String getRandom() {
      return random;
   }

   public byte[] getSecureTimeResponse() {
      // Without a secure time or a known action, the reply is 9 zero bytes.
      if (this.secureTime == null || action == null || action == Action.UNKNOWN) {
         return new byte[9];
      }
      
      byte[] secureTimeBytes = HexUtils.hexToBytes(secureTime);
      byte[] actionByte = new byte[]{(byte)this.action.getValue()};
      // Otherwise the reply is the action byte followed by the decoded secure time, so its length
      // is one more than the number of decoded bytes.
      byte[] payloadData = new byte[actionByte.length + secureTimeBytes.length];
      System.arraycopy(actionByte,0,payloadData,0,actionByte.length);
      System.arraycopy(secureTimeBytes,0,payloadData,actionByte.length,secureTimeBytes.length);
      return payloadData;
   }

   public boolean isTimeSet() {
      return isTimeSet;
   }

   public void setAction(Action action) {
      this.action = action;
   }

   public void setSecureTime(String secureTime) {
      this.secureTime = secureTime;
   }
   private boolean isTimeSet;
}
