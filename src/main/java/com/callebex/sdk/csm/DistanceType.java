/*
 * Maps a distance-type code to a constant by a linear scan in valueOf(int); any unmatched code,
 * including a signed byte such as -1, gives UNKNOWN.
 */
package com.callebex.sdk.csm;

public enum DistanceType {
   DISTANCE_SINCE_CLEARANCE(0x00),
   ODOMETER(0x01),
   UNKNOWN(0xFF);

   private int value;

   private DistanceType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return value;
   }

   public static DistanceType valueOf(int event) {
      for (DistanceType type : DistanceType.values()) {
         if (event == type.getValue() ) {
            return type;
         }
      }
      return UNKNOWN;
   }
}
