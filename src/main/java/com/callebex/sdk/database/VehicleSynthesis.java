/*
 * Stores one vehicle synthesis as an ActiveAndroid row in the Syntheses table. Each row holds the
 * raw synthesis text and the action id, sync state, OTA operation code and state, and door state.
 * It also links to a Vehicle and a Key and carries two GPS fixes, the vehicle's and the phone's,
 * each with an accuracy and a capture date. The raw text is parsed into a Synthesis only when
 * first asked for, and the result is kept in memory. getDoorsState falls back on that parse when
 * no door state is stored. Setters change only the object; a row is written by the save()
 * inherited from Model.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

import java.util.Date;

@Table(name = "Syntheses", id = "_id")
public class VehicleSynthesis extends Model {

    /**
     * Source text for getSynthesis and for the door state that getDoorsState derives; while it is
     * null, both of those return null unless a door state was set directly.
     */
    @Column(name = "RawSynthesis")
    private String rawSynthesis;

    @Column(name = "ActionId")
    private int actionId;

    @Column(name = "SyncState")
    private SyncState syncState;

    @Column(name = "OperationCode")
    private OtaOperation operationCode;

    @Column(name = "OperationState")
    private OtaState operationState;

    @Column(name = "DoorsState")
    private DoorsState doorsState;

    /**
     * ActiveAndroid stores the Vehicle as its row id, and the CASCADE actions let SQLite remove or
     * update this row when that Vehicle row is deleted or its id changes.
     */
    @Column(name = "Vehicle", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Vehicle vehicle;

    @Column(name = "Key")
    private Key key;

    /**
     * Postion GPS du véhicule au moment où la synthèse a été capturée
     */
    @Column(name = "GpsLatitude")
    private float gpsLatitude;
    /**
     * Longitude of the vehicle fix described above; like every float field here, it stays 0 in
     * memory until set, so 0 cannot be told apart from no position.
     */
    @Column(name = "GpsLongitude")
    private float gpsLongitude;
	/**
	 * Accuracy of the vehicle GPS fix; toString leaves it out.
	 */
	@Column(name = "GpsAccuracy")
	private float gpsAccuracy;

    /**
     * Date de la capture GPS (si présente) associée à la synthèse
     */
    @Column(name = "GpsCaptureDate")
    private Date gpsCaptureDate;

    /**
     * True once the new BLE key associated with this synthesis has been captured.
     */
    @Column(name = "IsBleCaptured")
    private boolean isBleCaptured;

    /**
     * Phone GPS position.
     */
    @Column(name = "PhoneGpsLatitude")
    private float phoneGpsLatitude;
    /**
     * Longitude of the phone fix, set separately from the vehicle fix and never derived from it.
     */
    @Column(name = "PhoneGpsLongitude")
    private float phoneGpsLongitude;
    @Column(name = "PhoneGpsAccuracy")
    private float phoneGpsAccuracy;

    /**
     * Phone GPS capture date.
     */
    @Column(name = "PhoneGpsCaptureDate")
    private Date phoneGpsCaptureDate;

    private Synthesis parsedSynthesis;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor, so it must stay
     * public and call super().
     */
    public VehicleSynthesis() {
        super();
    }

    @Override
    public String toString() {
        // Shows the doorsState field as stored, not the getDoorsState result, so it can print null
        // before a derivation. It leaves out the vehicle, key, GPS accuracy and all phone GPS
        // fields.
        return "VehicleSynthesis{" +
                "rawSynthesis='" + rawSynthesis + '\'' +
                ", actionId=" + actionId +
                ", syncState=" + syncState +
                ", operationCode=" + operationCode +
                ", operationState=" + operationState +
                ", doorsState=" + doorsState +
                ", gpsLatitude=" + gpsLatitude +
                ", gpsLongitude=" + gpsLongitude +
                ", gpsCaptureDate=" + gpsCaptureDate +
                ", isBleCaptured=" + isBleCaptured +
                '}';
    }

    public final boolean isBleCaptured() {
		return isBleCaptured;
	}

	public final float getGpsAccuracy() {
		return gpsAccuracy;
	}
	
	/**
	 * Specify that the new BLE Key associated with this synthesis has been captured
	 */
	public final void markBleCaptured() {
		// Changes only the object; save() must follow to persist it. Nothing here sets the flag
		// back to false.
		isBleCaptured = true;
	}

	public final int getActionId() {
        return actionId;
    }

    public final Key getKey() {
        return key;
    }

    public final void setRawSynthesis(String synthesis) {
        this.rawSynthesis = synthesis;
    }

    public final OtaState getOperationState() {
        return operationState;
    }

    public final SyncState getSyncState() {
        return syncState;
    }

    public final String getRawSynthesis() {
        return rawSynthesis;
    }

    public final float getPhoneGpsLatitude() {
        return phoneGpsLatitude;
    }

    /**
     * Parses at most once per object. With rawSynthesis "abc" the first call builds new
     * Synthesis("abc") and later calls return that same instance. With rawSynthesis null it
     * returns null and parses nothing.
     */
    public final Synthesis getSynthesis() {
        if (parsedSynthesis == null && rawSynthesis != null) {
            parsedSynthesis = new Synthesis(rawSynthesis);
        }
        return parsedSynthesis;
    }

    public final float getGpsLatitude() {
        return gpsLatitude;
    }

    public final DoorsState getDoorsState() {
        // A value already present, whether loaded or set through setDoorsState, wins over the
        // parse. The derived value is written into the field, so a later save() stores it.
        if (doorsState == null && rawSynthesis != null) {
            // Only two outcomes come from the parse: a synthesis reporting doors locked gives
            // LOCKED, anything else gives ALL_UNLOCKED.
            doorsState = getSynthesis().isDoorsLocked() ? DoorsState.LOCKED : DoorsState.ALL_UNLOCKED;
        }
        return doorsState;
    }

    public final Date getPhoneGpsCaptureDate() {
        return phoneGpsCaptureDate;
    }

    public final OtaOperation getOperationCode() {
        return operationCode;
    }

    public final float getPhoneGpsLongitude() {
        return phoneGpsLongitude;
    }

    public final Date getGpsCaptureDate() {
        return gpsCaptureDate;
    }

    public final float getPhoneGpsAccuracy() {
        return phoneGpsAccuracy;
    }

    public final void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public final float getGpsLongitude() {
        return gpsLongitude;
    }

    public final void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public final void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public final void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public final void setOperationCode(OtaOperation operationCode) {
        this.operationCode = operationCode;
    }

    public final void setKey(Key key) {
        this.key = key;
    }

    public final void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public final void setOperationState(OtaState operationState) {
        this.operationState = operationState;
    }

    public final void setGpsCaptureDate(Date gpsCaptureDate) {
        this.gpsCaptureDate = gpsCaptureDate;
    }

    public final void setDoorsState(DoorsState doorsState) {
        this.doorsState = doorsState;
    }

    public final void setPhoneGpsAccuracy(float phoneGpsAccuracy) {
        this.phoneGpsAccuracy = phoneGpsAccuracy;
    }

    public final void setPhoneGpsCaptureDate(Date phoneGpsCaptureDate) {
        this.phoneGpsCaptureDate = phoneGpsCaptureDate;
    }

    public final void setPhoneGpsLatitude(float phoneGpsLatitude) {
        this.phoneGpsLatitude = phoneGpsLatitude;
    }

    public final void setPhoneGpsLongitude(float phoneGpsLongitude) {
        this.phoneGpsLongitude = phoneGpsLongitude;
    }

}
