/*
 * ActiveAndroid model for the LastSynthesis table, holding a vehicle's latest known state:
 * mileage, energy, unit and type enums, door and engine flags, battery voltage, fault count, and
 * two positions, one reported for the vehicle and one from the phone. The four capture dates are
 * stored apart from the overall lastCaptureDate, so readings taken at different times can share a
 * row. The energy, fuel and odometer fields use the same enums that Synthesis decodes. Boxed Float
 * fields stay null until set, while the primitive floats, int and booleans start at 0 or false.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.csm.EnergyType;
import com.callebex.sdk.csm.FuelUnit;
import com.callebex.sdk.csm.OdometerUnit;
import com.callebex.sdk.service.object.DoorsState;

import java.util.Date;

@Table(name = "LastSynthesis", id = "_id")
public class LastVehicleSynthesis extends Model {
  /**
   * Kept apart from the per-reading dates below; setting one date never changes another.
   */
  @Column(name = "LastCaptureDate")
  private Date lastCaptureDate;
  @Column(name = "LastMileageCaptureDate")
  private Date lastMileageCaptureDate;
  @Column(name = "LastEnergyCaptureDate")
  private Date lastEnergyCaptureDate;
  @Column(name = "LastGpsCaptureDate")
  private Date lastGpsCaptureDate;
  @Column(name = "EnergyType")
  private EnergyType energyType;
  @Column(name = "FuelUnit")
  private FuelUnit fuelUnit;
  @Column(name = "OdometerUnit")
  private OdometerUnit odometerUnit;
  /**
   * Boxed, so null means no mileage has been stored rather than a reading of 0.
   */
  @Column(name = "Mileage")
  private Float mileage;
  @Column(name = "EnergyLevel")
  private Float energyLevel;
  /**
   * Door state is stored as a DoorsState value, not as the single locked flag that Synthesis
   * decodes.
   */
  @Column(name = "DoorsState")
  private DoorsState doorsState;
  @Column(name = "ConnectedToCharger")
  private boolean connectedToCharger;
  @Column(name = "MalfunctionIndicatorLamp")
  private boolean malfunctionIndicatorLamp;
  @Column(name = "EngineRunning")
  private boolean engineRunning;
  /**
   * Boxed, so a voltage that was never stored reads null rather than 0.
   */
  @Column(name = "BatteryVoltage")
  private Float batteryVoltage;
  /**
   * Vehicle position in boxed floats that may be null; the phone position below uses primitive
   * floats instead.
   */
  @Column(name = "GpsLatitude")
  private Float gpsLatitude;
  @Column(name = "GpsLongitude")
  private Float gpsLongitude;
  /**
   * Primitive, so before any set the phone position reads 0, 0 with accuracy 0; the value alone
   * can't tell that from a real reading, while phoneGpsCaptureDate stays null until it is set.
   */
  @Column(name = "PhoneGpsLatitude")
  private float phoneGpsLatitude;
  @Column(name = "PhoneGpsLongitude")
  private float phoneGpsLongitude;
  @Column(name = "PhoneGpsAccuracy")
  private float phoneGpsAccuracy;
  @Column(name = "PhoneGpsCaptureDate")
  private Date phoneGpsCaptureDate;
  /**
   * A count that starts at 0, whereas Synthesis decodes a single active DTC code.
   */
  @Column(name = "ActiveDtcNumber")
  private int activeDtcNumber;

  /**
   * May return null, and unboxing that into a float throws NullPointerException.
   */
  public final Float getEnergyLevel() {
    return energyLevel;
  }
  
  public final float getPhoneGpsLongitude() {
    return phoneGpsLongitude;
  }
  
  public final Date getLastEnergyCaptureDate() {
    return lastEnergyCaptureDate;
  }
  
  public final Date getPhoneGpsCaptureDate() {
    return phoneGpsCaptureDate;
  }
  
  public final boolean isEngineRunning() {
    return engineRunning;
  }
  
  public final Float getGpsLongitude() {
    return gpsLongitude;
  }
  
  public final EnergyType getEnergyType() {
    return energyType;
  }
  
  public final void setLastCaptureDate(Date lastCaptureDate) {
    this.lastCaptureDate = lastCaptureDate;
  }
  
  public final boolean isMalfunctionIndicatorLamp() {
    return malfunctionIndicatorLamp;
  }
  
  public final void setLastGpsCaptureDate(Date lastGpsCaptureDate) {
    this.lastGpsCaptureDate = lastGpsCaptureDate;
  }

  public final void setGpsLatitude(Float gpsLatitude) {
    this.gpsLatitude = gpsLatitude;
  }
  
  public final boolean isConnectedToCharger() {
    return connectedToCharger;
  }
  
  public final Float getBatteryVoltage() {
    return batteryVoltage;
  }
  
  public final Date getLastCaptureDate() {
    return lastCaptureDate;
  }
  
  public final FuelUnit getFuelUnit() {
    return fuelUnit;
  }
  
  public final float getPhoneGpsLatitude() {
    return phoneGpsLatitude;
  }
  
  public final OdometerUnit getOdometerUnit() {
    return odometerUnit;
  }
  
  public final Float getMileage() {
    return mileage;
  }
  
  public final int getActiveDtcNumber() {
    return activeDtcNumber;
  }
  
  public final Date getLastMileageCaptureDate() {
    return lastMileageCaptureDate;
  }
  
  public final float getPhoneGpsAccuracy() {
    return phoneGpsAccuracy;
  }
  
  public final void setDoorsState(DoorsState doorsState) {
    this.doorsState = doorsState;
  }
  
  public final Date getLastGpsCaptureDate() {
    return lastGpsCaptureDate;
  }
  
  public final Float getGpsLatitude() {
    return gpsLatitude;
  }
  
  public final DoorsState getDoorsState() {
    return doorsState;
  }

  public final void setEngineRunning(boolean engineRunning) {
    this.engineRunning = engineRunning;
  }
  
  public final void setMileage(Float mileage) {
    this.mileage = mileage;
  }
  
  public final void setEnergyLevel(Float energyLevel) {
    this.energyLevel = energyLevel;
  }
  
  public final void setGpsLongitude(Float gpsLongitude) {
    this.gpsLongitude = gpsLongitude;
  }
  
  public final void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
    this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
  }
  
  public final void setLastMileageCaptureDate(Date lastMileageCaptureDate) {
    this.lastMileageCaptureDate = lastMileageCaptureDate;
  }
  
  public final void setLastEnergyCaptureDate(Date lastEnergyCaptureDate) {
    this.lastEnergyCaptureDate = lastEnergyCaptureDate;
  }
  
  public final void setPhoneGpsLatitude(float phoneGpsLatitude) {
    this.phoneGpsLatitude = phoneGpsLatitude;
  }
  
  public final void setEnergyType(EnergyType energyType) {
    this.energyType = energyType;
  }
  
  public final void setBatteryVoltage(Float batteryVoltage) {
    this.batteryVoltage = batteryVoltage;
  }
  
  public final void setConnectedToCharger(boolean connectedToCharger) {
    this.connectedToCharger = connectedToCharger;
  }
  
  public final void setPhoneGpsLongitude(float phoneGpsLongitude) {
    this.phoneGpsLongitude = phoneGpsLongitude;
  }
  
  public final void setOdometerUnit(OdometerUnit odometerUnit) {
    this.odometerUnit = odometerUnit;
  }
  
  public final void setFuelUnit(FuelUnit fuelUnit) {
    this.fuelUnit = fuelUnit;
  }
  
  public final void setPhoneGpsCaptureDate(Date phoneGpsCaptureDate) {
    this.phoneGpsCaptureDate = phoneGpsCaptureDate;
  }
  
  public final void setActiveDtcNumber(int activeDtcNumber) {
    this.activeDtcNumber = activeDtcNumber;
  }
  
  /**
   * Accuracy, position and capture date are set separately; changing one leaves the others
   * unchanged.
   */
  public final void setPhoneGpsAccuracy(float phoneGpsAccuracy) {
    this.phoneGpsAccuracy = phoneGpsAccuracy;
  }
}
