/*
 * Maps a fuel unit code to a constant with a short display label. valueOf(int) scans the constants
 * and returns UNKNOWN, labelled "n/a", for any code other than 0, 1 or 2.
 */
package com.callebex.sdk.csm;

public enum FuelUnit {
   PERCENTAGE(0,"%"),
   LITER(1,"L"),
   GALON(2,"gal"),
   UNKNOWN(0xFF, "n/a");

   int value;
   String displayUnit;

   private FuelUnit(int value, String displayUnit) {
      this.value = value;
      this.displayUnit = displayUnit;
   }

   public final String getDisplayUnit() {
      return displayUnit;
   }

   public final int getValue() {
      return value;
   }

   public static FuelUnit valueOf(int unitCode) {
      for (FuelUnit unit : FuelUnit.values()) {
         if (unitCode == unit.value) {
            return unit;
         }
      }
      return UNKNOWN;
   }
}
