/*
 * Maps an energy-type code to a constant: valueOf(int) scans the constants and returns UNKNOWN
 * both for code 2 and for any unlisted code.
 */
package com.callebex.sdk.csm;

public enum EnergyType {
   FUEL(0x00),
   ELECTRIC(0x01),
   UNKNOWN(0x02);

   private int value;

   private EnergyType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return value;
   }

   public static EnergyType valueOf(int event) {
      for (EnergyType type : EnergyType.values()) {
         if (event == type.getValue() ) {
            return type;
         }
      }
      return UNKNOWN;
   }
}
