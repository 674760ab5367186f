/*
 * ActiveAndroid model for the LogActions table, with one row per logged call: who sent it, when,
 * the method name, its input and result as text, free notes, the key involved, whether it
 * succeeded and its sync state. Each field is a plain value set one at a time before the model is
 * saved.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.service.object.SyncState;

import java.util.Date;

@Table(name = "LogActions", id = "_id")
public class LogAction extends Model {
  @Column(name = "Sender")
  private String sender;
  @Column(name = "Date")
  private Date date;
  @Column(name = "Method")
  private String method;
  @Column(name = "InputParams")
  private String inputParams;
  @Column(name = "Result")
  private String result;
  @Column(name = "Notes")
  private String notes;
  /**
   * A bare Long with no foreign-key link, so deleting a Key leaves this row and its keyId
   * unchanged.
   */
  @Column(name = "KeyId")
  private Long keyId;
  /**
   * Boxed, so besides true and false it can be null when no outcome was recorded.
   */
  @Column(name = "Success")
  private Boolean success;
  /**
   * Sync progress of this row, kept as a SyncState value.
   */
  @Column(name = "SyncState")
  private SyncState syncState;

  public final Date getDate() {
    return date;
  }
  
  public final SyncState getSyncState() {
    return syncState;
  }
  
  public final String getInputParams() {
    return inputParams;
  }

  public final String getNotes() {
    return notes;
  }
  
  public final String getMethod() {
    return method;
  }
  
  public final String getResult() {
    return result;
  }
  
  public final void setMethod(String method) {
    this.method = method;
  }
  
  public final Long getKeyId() {
    return keyId;
  }
  
  public final Boolean getSuccess() {
    return success;
  }
  
  public final void setInputParams(String inputParams) {
    this.inputParams = inputParams;
  }
  
  public final void setNotes(String notes) {
    this.notes = notes;
  }
  
  public final void setSender(String sender) {
    this.sender = sender;
  }
  
  public final void setResult(String result) {
    this.result = result;
  }
  
  public final String getSender() {
    return sender;
  }
  
  public final void setDate(Date date) {
    this.date = date;
  }
  
  public final void setSyncState(SyncState syncState) {
    this.syncState = syncState;
  }
  
  public final void setKeyId(Long keyId) {
    this.keyId = keyId;
  }

  public final void setSuccess(Boolean success) {
    this.success = success;
  }
}
