/*
 * ActiveAndroid model for the Vehicles table, holding identity data (VIN, plate, brand, model, OTA
 * ids), an enabled flag and a link to a LastVehicleSynthesis row. Key rows reference vehicles with
 * cascade, so deleting a vehicle deletes its keys.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "Vehicles", id = "_id")
public class Vehicle extends Model {
  @Column(name = "Name")
  private String name;
  @Column(name = "Vin")
  private String vin;
  @Column(name = "Plate")
  private String plate;
  @Column(name = "Brand")
  private String brand;
  @Column(name = "Model")
  private String model;
  @Column(name = "OtaId")
  private Long otaId;
  @Column(name = "OtaExtId")
  private String otaExtId;
  /**
   * Cascade runs from the referenced row: deleting that LastVehicleSynthesis row deletes this
   * vehicle, and through Key's own cascade its keys as well.
   */
  @Column(name = "LastVehicleSynthesis", onDelete = Column.ForeignKeyAction.CASCADE)
  private LastVehicleSynthesis lastVehicleSynthesis;
  /**
   * Vehicles start enabled, while keys start disabled.
   */
  @Column(name = "IsEnabled")
  private boolean isEnabled = true;
  
  /**
   * Queries on each call for VehicleSynthesis rows whose Vehicle column holds this vehicle's id,
   * so the list reflects the table at call time.
   */
  public final List<VehicleSynthesis> getVehicleSyntheses() {
    return getMany(VehicleSynthesis.class, "Vehicle");
  }
  
  public final boolean isEnabled() {
    return isEnabled;
  }
  
  public final void setVin(String vin) {
    this.vin = vin;
  }
  
  public final String getOtaExtId() {
    return otaExtId;
  }
  
  public final LastVehicleSynthesis getLastVehicleSynthesis() {
    return lastVehicleSynthesis;
  }
  
  public final String getBrand() {
    return brand;
  }
  
  public final String getVin() {
    return vin;
  }
  
  public final String getPlate() {
    return plate;
  }
  
  public final String getModel() {
    return model;
  }
  
  public final Long getOtaId() {
    return otaId;
  }
  
  public final void setOtaExtId(String otaExtId) {
    this.otaExtId = otaExtId;
  }
  
  public final void setLastVehicleSynthesis(LastVehicleSynthesis lastVehicleSynthesis) {
    this.lastVehicleSynthesis = lastVehicleSynthesis;
  }
  
  public final void setPlate(String plate) {
    this.plate = plate;
  }
  
  public final void setModel(String model) {
    this.model = model;
  }
  
  public final void setOtaId(Long otaId) {
    this.otaId = otaId;
  }

  public final void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }
  
  public final void setBrand(String brand) {
    this.brand = brand;
  }
}
