/*
 * Splits a CSM event property into its event-byte part and a one-byte action id.
 */
package com.callebex.sdk.csm;

import java.util.Arrays;

public class EventValue {

   private Integer actionId = 0;
   private EventByte eventByte = new EventByte(new byte[]{0x0,0x0,0x0,0x0});
   public static final int LENGTH_EVENT_VALUE = 4;

   public Integer getActionId() {
      return actionId;
   }

   public EventByte getEventByte() {
      return eventByte;
   }

   public EventValue(byte[] eventProperty) {
      if (eventProperty.length > 3) {
         // With 4 or more bytes, bytes 0 to 2 form an extended EventByte and byte 3 is read
         // unsigned, so 0xFF gives 255; bytes past index 3 are ignored.
         eventByte = new EventByte(Arrays.copyOfRange(eventProperty,0,3));
         // byte to Integer = 0xFF&b
         actionId = (eventProperty[3]) & 0xFF;
      } else {
         // Shorter input goes whole to EventByte: 3 bytes decode as extended, and 1 or 2 bytes as
         // classic.
         eventByte = new EventByte(eventProperty);
         actionId = 0;
      }
   }

   public EventValue(EventByte eventByte,Integer actionId) {
      this.actionId = actionId;
      this.eventByte = eventByte;
   }
   
   @Override
   public String toString() {
      return "[EventByte: "+eventByte.toString()+"] [ActionId: "+actionId+"]";
   }
}
