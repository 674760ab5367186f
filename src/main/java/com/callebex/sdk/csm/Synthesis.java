/*
 * Decodes a hexadecimal telemetry frame into vehicle readings: mileage, energy level, a timestamp,
 * status flags, battery voltage, a fault code and unit types. The constructor and setRawSynthesis
 * both store the raw string and run createFromRawString, whose checksum result becomes
 * isSynthesisValid. The other setters overwrite single fields and leave the raw string and the
 * validity flag untouched, so after calling them the getters may no longer match rawSynthesis.
 */
package com.callebex.sdk.csm;

import org.joda.time.DateTime;

public class Synthesis {
  /**
   * All 24 bits set in a three-byte mileage field; this value marks a missing reading and is
   * replaced by UNAVAILABLE_VALUE.
   */
  private static final int MAX_MILEAGE_VALUE = 16777215;
  private static final int UNAVAILABLE_VALUE = -1;
  /**
   * Mask for the low seven bits of the energy and fraction bytes; the value 127 itself marks a
   * missing energy reading or fraction.
   */
  private static final int MAX_FUEL_VALUE = 127;
  private boolean isSynthesisValid;
  private String rawSynthesis;
  private DateTime date;
  private long timestamp;
  private EnergyType energyType;
  private DistanceType distanceType;
  private FuelUnit fuelUnit;
  private OdometerUnit odometerUnit;
  private int mileageStart;
  private int energyStart;
  private float mileageCurrent;
  private float energyCurrent;
  private boolean connectedToLoader;
  private boolean malfunctionIndicatorLamp;
  private boolean engineRunning;
  private boolean doorsLocked;
  private float batteryVoltage;
  private int activeDtcErrorCode;
  private int synthesisVersion;

  
  public Synthesis(String rawSynthesis) {
    this.rawSynthesis = rawSynthesis;
    isSynthesisValid = createFromRawString(rawSynthesis);
  }
  
  /**
   * Fills the fields and returns true only when the checksum matches; on false nothing is
   * assigned, so fields keep their defaults or the values decoded from an earlier string. Once the
   * checksum passes, the string must hold at least 40 hex characters (20 bytes), or substring
   * throws.
   */
  private boolean createFromRawString(String rawSynthesis) {
    int checksum = 0;
    String decimalOne;
    String decimalTwo;
    // XOR of every byte after the first, each read as two hex digits; for example, bytes 0x12 and
    // 0x34 give 0x26, which must equal the first byte.
    for (int i = 2; i < rawSynthesis.length(); i += 2) {
      checksum ^= Integer.valueOf(rawSynthesis.substring(i, i + 2), 16);
    }
    if (Integer.valueOf(checksum & 0xff).equals(Integer.valueOf(rawSynthesis.substring(0, 2), 16))) {
      int mileageInteger = Integer.valueOf(rawSynthesis.substring(2, 8), 16);
      int energyTypeTemp = Integer.valueOf(rawSynthesis.substring(8, 10), 16);
      // The top bit of byte 4 selects the energy type and its low seven bits hold the whole part
      // of the current energy; byte 8 is split the same way into distance type and energyStart.
      energyType = EnergyType.valueOf((energyTypeTemp >> 7) & 0xff);
      int energyInteger = Integer.valueOf(rawSynthesis.substring(8, 10), 16) & MAX_FUEL_VALUE;
      mileageStart = Integer.valueOf(rawSynthesis.substring(10, 16), 16);
      int distanceTypeTemp = Integer.valueOf(rawSynthesis.substring(16, 18), 16);
      distanceType = DistanceType.valueOf((distanceTypeTemp >> 7) & 0xff);
      energyStart = Integer.valueOf(rawSynthesis.substring(16, 18), 16) & MAX_FUEL_VALUE;
      // Four bytes of seconds; intValue turns FFFFFFFF into -1, which is the marker checked
      // further down.
      timestamp = Long.valueOf(rawSynthesis.substring(18, 26), 16).intValue();
      // Status byte layout: bits 7 to 5 give the fuel unit, bit 4 doors locked, bit 3 engine
      // running, bit 2 loader connection, bit 0 the lamp.
      int fuelUnitTemp = (Integer.valueOf(rawSynthesis.substring(26, 28), 16)) & 0xe0;
      fuelUnit = FuelUnit.valueOf(fuelUnitTemp >> 5);
      doorsLocked = ((Integer.valueOf(rawSynthesis.substring(26, 28), 16)).byteValue() & 0x10) >> 4 == 1;
      engineRunning = ((Integer.valueOf(rawSynthesis.substring(26, 28), 16)).byteValue() & 0x08) >> 3 == 1;
      connectedToLoader = ((Integer.valueOf(rawSynthesis.substring(26, 28), 16).byteValue() & 0x04) != 0);
      malfunctionIndicatorLamp = ((Integer.valueOf(rawSynthesis.substring(26, 28), 16) & 0x01) != 0);
      int energyFraction = Integer.valueOf(rawSynthesis.substring(28, 30), 16) & MAX_FUEL_VALUE;
      // Stored in tenths of a volt, so 0x7B (123) gives 12.3.
      batteryVoltage = (float) (Integer.valueOf(rawSynthesis.substring(30, 32), 16) / 10.0);
      activeDtcErrorCode = Integer.valueOf(rawSynthesis.substring(32, 34), 16);
      synthesisVersion = Integer.valueOf(rawSynthesis.substring(34, 36), 16);
      int mileageFraction = Integer.valueOf(rawSynthesis.substring(36, 38), 16) & MAX_FUEL_VALUE;
      // Bits 5 and 4 of byte 19 select the odometer unit.
      odometerUnit = OdometerUnit.valueOf(Integer.valueOf(rawSynthesis.substring(38, 40), 16) >> 4 & 0x03);
      // Fractions are the two digits after the point, so a fraction of 5 becomes "05" and mileage
      // 123 reads 123.05, while 50 gives 123.50.
      decimalOne = (mileageFraction < 10 ? "0" : "") + mileageFraction;
      decimalTwo = (energyFraction < 10 ? "0" : "") + energyFraction;
      // A fraction of 127 means the fraction is unknown, and the value is read as a whole number
      // with ".0".
      if (mileageFraction == MAX_FUEL_VALUE) {
        decimalOne = "0";
      }
      if (energyFraction == MAX_FUEL_VALUE) {
        decimalTwo = "0";
      }
      mileageCurrent = Float.valueOf(mileageInteger + "." + decimalOne);
      energyCurrent = Float.valueOf(energyInteger + "." + decimalTwo);
      
      // The timestamp is in seconds and is converted to milliseconds; the -1 marker falls back to
      // the current time instead.
      if (timestamp == -1) date = DateTime.now();
      else date = new DateTime(timestamp * 1000);
      
      // These checks run after the floats are built, so the -1 marker replaces the whole value
      // even when a fraction was present.
      if (mileageInteger == MAX_MILEAGE_VALUE) mileageCurrent = UNAVAILABLE_VALUE;
      if (mileageStart == MAX_MILEAGE_VALUE) mileageStart = UNAVAILABLE_VALUE;
      if (energyInteger == MAX_FUEL_VALUE) energyCurrent = UNAVAILABLE_VALUE;
      if (energyStart == MAX_FUEL_VALUE) energyStart = UNAVAILABLE_VALUE;
      
      return true;
    }
    return false;
  }
  
  public int getActiveDtcErrorCode() {
    return activeDtcErrorCode;
  }
  
  public float getBatteryVoltage() {
    return batteryVoltage;
  }
  
  public DateTime getDate() {
    return date;
  }
  
  public DistanceType getDistanceType() {
    return distanceType;
  }
  
  public float getEnergyCurrent() {
    return energyCurrent;
  }
  
  public int getEnergyStart() {
    return energyStart;
  }
  
  public EnergyType getEnergyType() {
    return energyType;
  }
  
  public FuelUnit getFuelUnit() {
    return fuelUnit;
  }
  
  public float getMileageCurrent() {
    return mileageCurrent;
  }
  
  public int getMileageStart() {
    return mileageStart;
  }
  
  public OdometerUnit getOdometerUnit() {
    return odometerUnit;
  }
  
  public String getRawSynthesis() {
    return rawSynthesis;
  }
  
  public int getSynthesisVersion() {
    return synthesisVersion;
  }
  
  public long getTimestamp() {
    return timestamp;
  }
  
  public boolean isConnectedToLoader() {
    return connectedToLoader;
  }
  
  public boolean isDoorsLocked() {
    return doorsLocked;
  }
  
  public boolean isEngineRunning() {
    return engineRunning;
  }
  
  public boolean isMalfunctionIndicatorLamp() {
    return malfunctionIndicatorLamp;
  }
  
  public boolean isSynthesisValid() {
    return isSynthesisValid;
  }
  
  public void setActiveDtcErrorCode(int activeDtcErrorCode) {
    this.activeDtcErrorCode = activeDtcErrorCode;
  }
  
  public void setBatteryVoltage(float batteryVoltage) {
    this.batteryVoltage = batteryVoltage;
  }
  
  public void setConnectedToLoader(boolean connectedToLoader) {
    this.connectedToLoader = connectedToLoader;
  }
  
  public void setDate(DateTime date) {
    this.date = date;
  }
  
  public void setDistanceType(DistanceType distanceType) {
    this.distanceType = distanceType;
  }
  
  public void setDoorsLocked(boolean doorsLocked) {
    this.doorsLocked = doorsLocked;
  }
  
  public void setEnergyCurrent(float energyCurrent) {
    this.energyCurrent = energyCurrent;
  }
  
  public void setEnergyStart(int energyStart) {
    this.energyStart = energyStart;
  }
  
  public void setEnergyType(EnergyType energyType) {
    this.energyType = energyType;
  }
  
  public void setEngineRunning(boolean engineRunning) {
    this.engineRunning = engineRunning;
  }
  
  public void setFuelUnit(FuelUnit fuelUnit) {
    this.fuelUnit = fuelUnit;
  }
  
  public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
    this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
  }
  
  public void setMileageCurrent(float mileageCurrent) {
    this.mileageCurrent = mileageCurrent;
  }
  
  public void setMileageStart(int mileageStart) {
    this.mileageStart = mileageStart;
  }
  
  public void setOdometerUnit(OdometerUnit odometerUnit) {
    this.odometerUnit = odometerUnit;
  }
  
  /**
   * Re-parses the new string; if its checksum fails, the flag turns false but the fields keep the
   * previously decoded values.
   */
  public void setRawSynthesis(String rawSynthesis) {
    this.rawSynthesis = rawSynthesis;
    isSynthesisValid = createFromRawString(rawSynthesis);
  }
  
  /**
   * Sets only the flag; nothing is decoded or cleared.
   */
  public void setSynthesisValid(boolean isSynthesisValid) {
    this.isSynthesisValid = isSynthesisValid;
  }
  
  public void setSynthesisVersion(int synthesisVersion) {
    this.synthesisVersion = synthesisVersion;
  }
  
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
