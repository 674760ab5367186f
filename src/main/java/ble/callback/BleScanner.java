package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import app.convert.HexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Implementation of BleScanController using the Nordic BLE scanner library
 */
public final class BleScanner extends no.nordicsemi.android.support.v18.scanner.ScanCallback implements BleScanController {

    private static final int APPEARANCE_INDEX = 29;

    private final Object lock = new Object();

    /**
     * Switch to indicate if we're already scanning or not
     */
    private boolean scanning = false;

    /**
     * Switch to indicate if we want to scan for limited time or not
     */
    boolean limited = false;

    /**
     * Switch to indicate if we found device during scanning cycle or not
     */
    private boolean deviceFound = false;

    /**
     * Reference to callback handling timeouts or errors
     */
    private final BleScanController.ScanListener callback;

    /**
     * Reference to the scanner to build up and perform the scan
     */
    private final no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat scanner;

    /**
     * Name of the target ble device to scan for
     */
    private String targetName;

    /**
     * Timer for stopping scan when limited mod is on
     */
    private Timer scanTimer;

    /**
     * Constructor
     *
     * @param callback Callback to process timeout and results
     */
    public BleScanner(ScanListener callback) {
        this.scanner = no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner();
        this.callback = callback;
    }

    //
    // BleScanController Implementation
    //

    @Override
    public final void onBatchScanResults(List<ScanResult> results) {
        OtaLogger.log(Log.DEBUG, "ScanImpl", "onBatchScanResults with " + results.size() + " result(s)");
        for (ScanResult result : results) {
            this.processResult(result);
        }
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        OtaLogger.log(Log.DEBUG, "ScanImpl", "onScanResult with single result");
        this.processResult(result);
    }

    @Override
    public final void onScanFailed(int errorCode) {
        Log.e("ScanImpl", "LE Scan Failed: " + errorCode);
        this.stopScan(true, errorCode);
    }

    @Override
    public final boolean connect(String deviceName, boolean limited) {
        synchronized (this.lock) {
            if (!this.scanning) {

                OtaLogger.log(Log.VERBOSE, "ScanImpl", "scan for device " + deviceName + " with " + (limited ? "limited time" : "unlimited time"));

                this.scanning = true;
                this.limited = limited;
                this.targetName = deviceName;
                this.deviceFound = false;

                if (limited) {
                    this.scanTimer = new Timer();
                    this.scanTimer.schedule(new ScanTimeoutTask(this), 10000L);
                }

                this.toggleScan(true, null);
                return true;
            }
            OtaLogger.log(Log.WARN, "ScanImpl", "Already scanning for device " + this.targetName);
            return false;
        }
    }

    @Override
    public final boolean isAvailable() {
        synchronized (this.lock) {
            if (this.scanning) {
                return this.stopScan(false, null);
            }
            OtaLogger.log(Log.WARN, "ScanImpl", "Can't stop scanning as scan already stopped");
            return false;
        }
    }

    //
    // Inner mechanism
    //

    /**
     * Check if record contain interesting informations of not. If it is the case notify callback.
     *
     * @param result Single result scan
     */
    private void processResult(ScanResult result) {
        if (result == null) {
            Log.w("ScanImpl", "processResult, cannot process null result");
            return;
        }
        if (result.getScanRecord() == null) {
            Log.w("ScanImpl", "processResult, cannot process null scan record");
            return;
        }
        if (result.getScanRecord().getDeviceName() == null) {
            Log.w("ScanImpl", "processResult, cannot process null device name");
            return;
        }
        if (this.targetName != null && this.targetName.equalsIgnoreCase(result.getScanRecord().getDeviceName())) {
            this.deviceFound = true;
            this.stopScan(true, null);

            byte appearance = result.getScanRecord().getBytes()[APPEARANCE_INDEX];
            byte[] scanRecord = result.getScanRecord().getBytes();
            Float version = Float.valueOf(HexUtils.bytesToInt(Arrays.copyOfRange(scanRecord, 25, 27)) + "." + HexUtils.bytesToInt(Arrays.copyOfRange(scanRecord, 27, 29)));

            // versions above 10 are reported as 0
            if (version > 10f) {
                version = 0f;
            }
            this.callback.onDeviceFound(result.getDevice(), result.getRssi(), appearance, version);
        }
    }

    /**
     * Stops the scanning.
     *
     * @param stopLimitedScan boolean to indicate if we can stop limited scan or not
     * @param error           integer with error code if scan has been stopped due to a failure
     * @return true if the scan has been stopped
     */
    final boolean stopScan(boolean stopLimitedScan, Integer error) {
        if (this.limited && !stopLimitedScan) {
            OtaLogger.log(Log.WARN, "ScanImpl", "Can't stop scanning as scan is started with limited time");
            return false;
        }
        OtaLogger.log(Log.VERBOSE, "ScanImpl", "Stop scanning");
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }
        this.scanning = false;
        toggleScan(false, error);
        return true;
    }

    /**
     * Manage process to stop/start limited scan cycle depending of the presence of the device
     *
     * @param remainingError current error code. Null if there's no error currently.
     */
    private void notifyCycleEnded(Integer remainingError) {
        if (this.limited && !this.scanning && !this.deviceFound) {
            OtaLogger.log(Log.DEBUG, "ScanImpl", "Limited scan cycle ended!");
            this.limited = false;
            if (remainingError != null) {
                this.callback.onScanFailed(remainingError);
            } else {
                this.callback.onScanStopped();
            }
        } else if (!this.scanning) {
            OtaLogger.log(Log.DEBUG, "ScanImpl", "Unlimited scan cycle ended!");
            this.deviceFound = false;
            this.callback.onScanStarted();
        } else {
            OtaLogger.log(Log.DEBUG, "ScanImpl", "Cycle ended but process still on!");
        }
    }

    /**
     * Start/Stop the scanner
     *
     * @param mustStartScan start or stop scanner depending on the value
     * @param errorTemp     integer with error code if an error has occurred. Null otherwise.
     */
    private void toggleScan(boolean mustStartScan, Integer errorTemp) {
        OtaLogger.log(Log.INFO, "ScanImpl", mustStartScan ? "Start scan" : "Stop scan");
        if (mustStartScan) {
            this.scanning = true;

            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().build());

            this.scanner.startScan(filters, settings, this);
        } else {
            this.scanning = false;
            this.scanner.stopScan(this);
            this.notifyCycleEnded(errorTemp);
        }
    }
}
