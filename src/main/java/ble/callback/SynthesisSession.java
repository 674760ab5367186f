/*
 * Assembles a vehicle synthesis read over BLE in timed steps: a first synthesis part, then a GPS
 * position, then possibly a second synthesis part. Each step runs under its own timer id (0, 1,
 * 2), and the previous step starts that timer; a timeout or bad data ends the session through
 * onFailure. The parts and the GPS position build up in fields. Once every expected piece is
 * present, buildFinalSynthesis merges them, together with any non-mocked phone location, into a
 * VehicleSynthesis that is passed to onSynthesisBuilt.
 */
package ble.callback;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.csm.GpsPosition;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.BaseCalleBexService;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.SyncState;

import app.convert.CsmEventConverter;
import app.convert.HexUtils;

import java.util.Arrays;

import org.joda.time.DateTime;

abstract class SynthesisSession extends BleTimer {
    private final static String TAG = "Synthesis";

    private final Key key;

    private final boolean phoneGpsEnabled;

    private final GoogleApiClient apiClient;

    /**
     * Stays null until the first part arrives, and onSynthesisBytes uses that null to tell the
     * first part from the second.
     */
    private Synthesis synthesis;

    /**
     * Bound to the main looper, so timeout failures reach onFailure on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only when onGpsBytes reads a non-mocked last location from the phone; otherwise the
     * phone GPS fields are left unset.
     */
    private Location location;

    /**
     * Taken from the flag byte of the first part; when true, a second synthesis part follows the
     * GPS position.
     */
    private boolean gpsRequested = false;

    /**
     * Stays null until GPS bytes arrive, and the second part builds the result only once this is
     * set.
     */
    private GpsPosition gpsPosition;

    /**
     * Phone GPS reading is off and no API client is kept.
     */
    public SynthesisSession(Key key) {
        super(TAG);
        this.key = key;
        this.phoneGpsEnabled = false;
        this.apiClient = null;
    }

    public SynthesisSession(Key key, boolean phoneGpsEnabled, GoogleApiClient apiClient) {
        super(TAG);
        this.key = key;
        this.phoneGpsEnabled = phoneGpsEnabled;
        this.apiClient = apiClient;
    }

    /**
     * Merges the accumulated synthesis and GPS position into a record marked as BLE-captured, tied
     * to the key and its vehicle, with sync state NEW; returns null when there is no key.
     */
    private VehicleSynthesis buildFinalSynthesis() {
        if (key == null) {
            OtaLogger.log(Log.ERROR, TAG, "build final synthesis aborted!");
            return null;
        }
        VehicleSynthesis finalSynthesis = CsmEventConverter.toVehicleSynthesis(synthesis, gpsPosition);
        finalSynthesis.markBleCaptured();
        finalSynthesis.setKey(key);
        finalSynthesis.setSyncState(SyncState.NEW);
        finalSynthesis.setVehicle(key.getVehicle());
        // Phone fields are filled only when onGpsBytes accepted a phone fix, and the coordinates
        // are narrowed from double to float.
        if (location != null) {
            finalSynthesis.setPhoneGpsAccuracy(location.getAccuracy());
            finalSynthesis.setPhoneGpsCaptureDate(new DateTime(location.getTime()).toDate());
            finalSynthesis.setPhoneGpsLatitude((float) location.getLatitude());
            finalSynthesis.setPhoneGpsLongitude((float) location.getLongitude());
        }
        return finalSynthesis;
    }

    @Override
    public final void onTimeout(int i) {
        switch (i) {
            case 0: {
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading first synthesis part");
                break;
            }
            case 1: {
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading gps position");
                break;
            }
            case 2: {
                OtaLogger.log(Log.ERROR, TAG, "Time out when reading second synthesis part");
                break;
            }
            default: {
                OtaLogger.log(Log.ERROR, TAG, "onTimeOutReached ID#" + i);
                break;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(BleError.TIME_OUT_VEHICLE_DATA);
            }
        });
    }

    final boolean isGpsRequested() {
        return gpsRequested;
    }

    /**
     * Must be called first: it arms timer 0 with 3000, and the first synthesis part must arrive
     * before that timer runs out.
     */
    public final void startReading() {
        startTimer(0, 3000);
    }

    /**
     * Handles both synthesis parts and picks one by whether synthesis is still null. For example,
     * bytes {0x12, 0x34, 0x01} as a first part give synthesis data from 0x12 0x34 and set
     * gpsRequested, because the flag byte is 1.
     */
    final void onSynthesisBytes(byte[] synthesisBytes) {
        OtaLogger.log(Log.VERBOSE, TAG, "decode Synthesis: " + HexUtils.bytesToHex(synthesisBytes));
        // timer 0 guards the first synthesis part, timer 2 the second one
        stopTimer(synthesis == null ? 0 : 2);
        // Empty data or a missing key fails before any state is set.
        if (synthesisBytes == null || synthesisBytes.length == 0 || key == null) {
            onFailure(BleError.UNKNOWN);
            return;
        }
        if (synthesis == null) {
            // the last byte is a flag and not part of the synthesis data
            synthesis = new Synthesis(HexUtils.bytesToHex(Arrays.copyOfRange(synthesisBytes, 0, synthesisBytes.length - 1)));
            if (!synthesis.isSynthesisValid()) {
                onFailure(BleError.UNKNOWN);
                return;
            }
            // Any flag value other than 1 means no second part is expected, so onGpsBytes will
            // build the result directly.
            gpsRequested = synthesisBytes[synthesisBytes.length - 1] == 1;
            // The GPS position is awaited next under timer 1.
            startTimer(1, 3000);
            return;
        }
        // The second part's hex, again without its last byte, is appended to the first, and the
        // whole is validated again.
        synthesis.setRawSynthesis(synthesis.getRawSynthesis() + HexUtils.bytesToHex(Arrays.copyOfRange(synthesisBytes, 0, synthesisBytes.length - 1)));
        if (!synthesis.isSynthesisValid()) {
            onFailure(BleError.UNKNOWN);
            return;
        }
        // The result is built only once the GPS position is present.
        if (gpsPosition != null) {
            onSynthesisBuilt(buildFinalSynthesis());
        }
    }

    /**
     * Parses the vehicle GPS position, may capture the phone's last location, then either waits
     * for the second synthesis part or builds the result at once.
     */
    final void onGpsBytes(byte[] gpsBytes) {
        OtaLogger.log(Log.VERBOSE, TAG, "decode GPS position: " + HexUtils.bytesToHex(gpsBytes));
        stopTimer(1);

        if (gpsBytes == null || gpsBytes.length == 0) {
            onFailure(BleError.UNKNOWN);
            return;
        }
        gpsPosition = new GpsPosition(gpsBytes);

        // A failed check breaks out of this block and skips only the phone location; the rest of
        // the method still runs with the vehicle GPS position alone.
        readPhoneGps:
        {
            if (!phoneGpsEnabled) {
                OtaLogger.log(Log.DEBUG, TAG, "GPS Phone reading has been deactivated");
                break readPhoneGps;
            }
            // isFromMockProvider needs API 18, so older devices skip phone location.
            if (Build.VERSION.SDK_INT < 18) {
                OtaLogger.log(Log.DEBUG, TAG, "GPS Mock check not available previous JB_MR2");
                break readPhoneGps;
            }
            // Either fine or coarse location permission is enough to go on.
            if (ContextCompat.checkSelfPermission(BaseCalleBexService.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(BaseCalleBexService.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                OtaLogger.log(Log.DEBUG, TAG, "GPS Permission not granted");
                break readPhoneGps;
            }
            if (apiClient != null && apiClient.isConnected()) {
                Location lastLocation = null;
                try {
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                } catch (Exception e) {
                    OtaLogger.log(Log.WARN, TAG, "GPS permission is not present");
                }
                if (Build.VERSION.SDK_INT < 18) {
                    break readPhoneGps;
                }
                // Mocked fixes are rejected, so only a real phone fix is stored.
                if (lastLocation != null && !lastLocation.isFromMockProvider()) {
                    OtaLogger.log(Log.INFO, TAG, "GPS captured from phone GPS");
                    location = lastLocation;
                    break readPhoneGps;
                }
                OtaLogger.log(Log.DEBUG, TAG, "GPS position from phone is " + (lastLocation != null ? "mocked" : "not available"));
                break readPhoneGps;
            }
            OtaLogger.log(Log.DEBUG, TAG, "GPS Google API Client is not connected");
        }

        // a second synthesis part is still expected
        if (gpsRequested) {
            // Timer 2 guards the second part, and onSynthesisBytes builds the result when that
            // part arrives.
            startTimer(2, 3000);
            return;
        }
        // No second part is expected, so the result is built from the first part and the GPS
        // position.
        onSynthesisBuilt(buildFinalSynthesis());
    }

    /**
     * Receives the error for empty data, an invalid synthesis or a timeout; timeouts reach it
     * through the main-thread handler.
     */
    public abstract void onFailure(BleError bleError);

    public abstract void onSynthesisBuilt(VehicleSynthesis vehicleSynthesis);
}
