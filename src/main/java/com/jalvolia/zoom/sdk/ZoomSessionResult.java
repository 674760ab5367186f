/*
 * Carries the outcome of a zoom session (status, face biometric metrics, session count and session
 * ID) across Parcel boundaries. The package-private constructor and setters fill it, public
 * getters read it, and CREATOR rebuilds it through the private Parcel constructor.
 */
package com.jalvolia.zoom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class ZoomSessionResult implements Parcelable {
    private int countOfZoomSessionsPerformed;
    private ZoomFaceBiometricMetrics faceMetrics;
    private String sessionId;
    private ZoomSessionStatus status;
    public static final Parcelable.Creator<ZoomSessionResult> CREATOR = new Parcelable.Creator<ZoomSessionResult>() {
        @Override
        public final ZoomSessionResult createFromParcel(Parcel parcel) {
            return new ZoomSessionResult(parcel);
        }

        @Override
        public final ZoomSessionResult[] newArray(int size) {
            return new ZoomSessionResult[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    /**
     * Boxes the stored int, which is 0 until the setter runs.
     */
    public final Integer getCountOfZoomSessionsPerformed() {
        return Integer.valueOf(this.countOfZoomSessionsPerformed);
    }

    public final ZoomFaceBiometricMetrics getFaceMetrics() {
        return this.faceMetrics;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final ZoomSessionStatus getStatus() {
        return this.status;
    }

    /**
     * Field order here must match the Parcel constructor exactly; status is written by enum name,
     * so it must be non-null.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.status.name());
        parcel.writeParcelable(this.faceMetrics, 0);
        parcel.writeInt(this.countOfZoomSessionsPerformed);
        parcel.writeString(this.sessionId);
    }

    final void setCountOfZoomSessionsPerformed(Integer num) {
        this.countOfZoomSessionsPerformed = num.intValue();
    }

    final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    ZoomSessionResult(ZoomSessionStatus status, ZoomFaceBiometricMetrics faceBiometricMetrics) {
        this.status = status;
        this.faceMetrics = faceBiometricMetrics;
    }

    private ZoomSessionResult(Parcel parcel) {
        // valueOf throws if the written name does not match a ZoomSessionStatus constant.
        this.status = ZoomSessionStatus.valueOf(parcel.readString());
        // The metrics class loader is needed to resolve the Parcelable type when reading.
        this.faceMetrics = (ZoomFaceBiometricMetrics) parcel.readParcelable(ZoomFaceBiometricMetrics.class.getClassLoader());
        this.countOfZoomSessionsPerformed = parcel.readInt();
        this.sessionId = parcel.readString();
    }
}
