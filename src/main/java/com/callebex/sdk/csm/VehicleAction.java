/*
 * Maps vehicle commands to their one-byte codes and back, returning UNKNOWN for any code not
 * listed.
 */
package com.callebex.sdk.csm;

public enum VehicleAction {
  
  RANDOM_T1               (0x00),
  LOCK_DOORS              (0x01),
  UNLOCK_DOORS            (0x02),
  UNLOCK_DOORS_NO_AUTH_START(0x06),
  UNLOCK_DRIVER_DOOR      (0x0C),
  PASE_AUTHENT            (0x05),
  ENABLE_ENGINE           (0x03),
  DISABLE_ENGINE          (0x04),
  GET_RANDOM              (0x10),
  RSSI_PROXIMITY          (0x30),
  UNNAMED_ACTION_ONE      (0x09),
  UNNAMED_ACTION_TWO      (0x0A),
  UNNAMED_ACTION_THREE    (0x0B),
  UNNAMED_ACTION_FOUR     (0x0C),
  UNNAMED_ACTION_FIVE     (0x0D),
  UNNAMED_ACTION_SIX      (0x0E),
  
  UNKNOWN(0xFF);
  
  private int value;
  
  VehicleAction(int value) {
    this.value = value;
  }
  
  public final int getValue() {
    return this.value;
  }
  
  /**
   * Scans in declaration order and returns the first match, so 0x0C gives UNLOCK_DRIVER_DOOR,
   * never UNNAMED_ACTION_FOUR; 0xFF and every unlisted code give UNKNOWN.
   */
  public static VehicleAction valueOf(int value) {
    for (VehicleAction action : VehicleAction.values()) {
      if (action.value == value) {
        return action;
      }
    }
    return UNKNOWN;
  }
}
