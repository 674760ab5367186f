/*
 * Maps an odometer unit code to a constant carrying its display label. valueOf(int) returns KM for
 * 0, MILES for 1 and UNKNOWN, shown as "n/a", for any other code, 255 included.
 */
package com.callebex.sdk.csm;

public enum OdometerUnit {
   KM(0,"km"),
   MILES(1,"mi"),
   UNKNOWN(255, "n/a");

   private int value;
   private String displayUnit;

   private OdometerUnit(int value, String displayUnit) {
      this.value = value;
      this.displayUnit = displayUnit;
   }

   public final String getDisplayUnit() {
      return displayUnit;
   }
   public final int getValue() {
      return value;
   }

   public static OdometerUnit valueOf(int unit) {
      for (OdometerUnit odometerUnit : OdometerUnit.values()) {
         if (odometerUnit.getValue() == unit) {
            return odometerUnit;
         }
      }
      return UNKNOWN;
   }
}
