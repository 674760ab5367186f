/*
 * ActiveAndroid model for the Keys table: each row ties a Vehicle to a VirtualKey and carries a
 * schedule, argument strings, ids and state flags. Field changes stay in memory until the
 * inherited save writes them. A key starts disabled and unused. In this class only enable()
 * changes enabled, and only to true.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "Keys", id = "_id")
public class Key extends Model {
  /**
   * Foreign key with cascade: deleting the referenced Vehicle row deletes this key, and a change
   * to that row's id is carried here.
   */
  @Column(name = "Vehicle", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
  private Vehicle vehicle;
  /**
   * Same cascade as the vehicle link: deleting the referenced VirtualKey row deletes this key.
   */
  @Column(name = "Token", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
  private VirtualKey virtualKey;
  @Column(name = "keySensitiveArgs")
  private String keySensitiveArgs;
  @Column(name = "Enabled")
  private boolean enabled = false;
  @Column(name = "StartDateScheduled")
  private Date startDateScheduled;
  @Column(name = "StartDateReal")
  private Date startDateReal;
  @Column(name = "EndDateScheduled")
  private Date endDateScheduled;
  @Column(name = "EndDateReal")
  private Date endDateReal;
  @Column(name = "MileageLimit")
  private int mileageLimit;
  @Column(name = "Used")
  private boolean used = false;
  @Column(name = "keyArgs")
  private String keyArgs;
  @Column(name = "ExtId")
  private String extId;
  /**
   * Unique across keys. A write that repeats another key's OtaId is rolled back with its
   * transaction instead of replacing the row. SQLite lets several rows hold null here.
   */
  @Column(name = "OtaId", unique = true, onUniqueConflict = Column.ConflictAction.ROLLBACK)
  private Long otaId;

  public final VirtualKey getVirtualKey() {
    return virtualKey;
  }
  
  public final boolean isEnabled() {
    return enabled;
  }
  
  public final String getKeySensitiveArgs() {
    return keySensitiveArgs;
  }
  
  public final Date getEndDateScheduled() {
    return endDateScheduled;
  }
  
  public final String getKeyArgs() {
    return keyArgs;
  }
  
  public final String getExtId() {
    return extId;
  }
  
  public final void setExtId(String extId) {
    this.extId = extId;
  }
  
  public final Date getStartDateScheduled() {
    return startDateScheduled;
  }
  
  public final void setOtaId(Long otaId) {
    this.otaId = otaId;
  }
  
  public final boolean isUsed() {
    return used;
  }
  
  public final void enable() {
    this.enabled = true;
  }
  
  public final void setEndDateScheduled(Date endDateScheduled) {
    this.endDateScheduled = endDateScheduled;
  }

  public final void setVirtualKey(VirtualKey virtualKey) {
    this.virtualKey = virtualKey;
  }
  
  public final Long getOtaId() {
    return otaId;
  }

  public final void setKeyArgs(String keyArgs) {
    this.keyArgs = keyArgs;
  }
  
  public final Vehicle getVehicle() {
    return vehicle;
  }

  public final void setUsed(boolean used) {
    this.used = used;
  }

  public final void setKeySensitiveArgs(String keySensitiveArgs) {
    this.keySensitiveArgs = keySensitiveArgs;
  }

  public final void setStartDateScheduled(Date startDateScheduled) {
    this.startDateScheduled = startDateScheduled;
  }

  public final void setVehicle(Vehicle vehicle) {
    this.vehicle = vehicle;
  }
}
