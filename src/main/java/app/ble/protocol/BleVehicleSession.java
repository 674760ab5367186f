/*
 * Sends vehicle commands over BLE. sendCommand checks credentials and whether the SDK is busy; if
 * no antenna is connected, it stores the command in pendingCommand and starts a scan under a
 * request timeout. Status events reach StatusObserver, which starts the challenge session when
 * ANTENNA1 or ANTENNA2 connects. The session's response bytes and its final ChallengeResult come
 * back through ChallengeObserver. A successful result re-enters sendCommand with the stored
 * command, which builds an encrypted, checksummed frame, sends it and arms a response timer. Both
 * timers, pendingCommand and state are shared by all of these paths, and results meant for the
 * caller are published on the notification bus.
 */
package app.ble.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.ble.protocol.BleManager;

import support.Base64Utils;
import support.LegacyScanCallback;
import support.LollipopScanCallback;
import support.SendTimeoutTask;

import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode;
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ResponseError;
import com.fortin.connectlinkble_sdk.ble.publicApi.models.VehicleStatusDelegate;

import challenge.BleSessionListener;
import challenge.ChallengeSession;
import challenge.ChallengeTimeoutTask;

import storage.CredentialStore;
import storage.PreferencesManager;

import model.AntennaId;
import model.ChallengeResult;

import events.ChallengeEventBus;
import events.NotificationEventBus;
import events.StatusEventBus;

import crypto.CipherProvider;

import bytes.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the BleSessionListener of the challenge session, which hands it the final handshake
 * result through onChallengeResult.
 */
public class BleVehicleSession implements BleSessionListener {

    /**
     * Registers both observers at construction, so every extra instance adds another pair of
     * listeners to the shared event buses.
     */
    public BleVehicleSession() {
        registerObservers();
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to this class, and class
     * initialization is thread-safe; the constructor is still public.
     */
    public static class InstanceHolder {
        public static final BleVehicleSession instance = new BleVehicleSession();
    }

    /**
     * Non-null while a sent command awaits its reply; together with requestTimer it forms the busy
     * test in startScan and sendCommand.
     */
    public Timer responseTimer = null;
    /**
     * Set back to 1 by the observers, the timeouts and the failure paths; this class only writes
     * it.
     */
    public int     state        = 1;
    /**
     * Non-null from startRequestTimeout until the timeout fires or cancelRequestTimer runs; it
     * bounds the wait for scanning and connecting.
     */
    public Timer   requestTimer = null;

    /**
     * Command waiting for the connection and handshake to finish; INIT_VALUE means none, and
     * ChallengeObserver ignores challenge results while it holds that value.
     */
    public CommandTable.Command pendingCommand = CommandTable.Command.INIT_VALUE;

    /**
     * Checks an RSA SHA-256 signature over data against the public key of the embedded
     * certificate; the signature arrives as Base64, data is encoded with the platform default
     * charset, and an algorithm, key or signature exception is printed and yields false.
     */
    public final boolean verifySignature(final String signature, final String data) {
        boolean result = false;
        try {
            Signature sign = Signature.getInstance("SHA256withRSA");
            sign.initVerify(Base64Utils.parseCertificate("-----BEGIN CERTIFICATE-----\nMIIENDCCAxygAwIBAgIRAJhXp7DPmExh0x6ICN9uGMUwDQYJKoZIhvcNAQELBQAw\ngaUxCzAJBgNVBAYTAlVTMREwDwYDVQQIEwhNaWNoaWdhbjETMBEGA1UEBxMKU291\ndGhmaWVsZDEqMCgGA1UEChMhREVOU08gSW50ZXJuYXRpb25hbCBBbWVyaWNhLCBJ\nbmMuMRUwEwYDVQQLEwxOZXcgTW9iaWxpdHkxKzApBgNVBAMTIkRFTlNPIE5ldyBN\nb2JpbGl0eSBJbnRlcm1lZGlhdGUgQ0EwIBcNMTkwNDExMTM0ODE4WhgPMjExOTAz\nMTgxNDQ4MThaMIGPMQswCQYDVQQGEwJVUzERMA8GA1UECBMITWljaGlnYW4xEzAR\nBgNVBAcTClNvdXRoZmllbGQxKjAoBgNVBAoTIURFTlNPIEludGVybmF0aW9uYWwg\nQW1lcmljYSwgSW5jLjEVMBMGA1UECxMMTmV3IE1vYmlsaXR5MRUwEwYDVQQDEwww\nMDAwMDAwMDAwMDAwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDmvolT\nAJ+p7bxiTUlAlKC2UWraL+80TZ+mN63f22HHyBMwrM3nElz1Fji7afRkZZwUSkt+\nZ1pdFMZOYprMVzYp5IpIdaGtHe4T3fqBrefZ3aZ/CUSqovsH/Pbv/9sUY3TozBTc\nXAokaVGQtHkLS3ac8eq66ZjYBYt1dQMS6vI8pZcuwEXUJdPdPUjcioB30eO49rvK\nWGJjzeiLYnJUhZp6dlxqbTH6MbvvwcazDRSXi7DuYuKRcCyrrHRnpECFUl3X3ue3\n+NR5aBTKqM1IV659bXL2/hbZmfXecUEu9znFtGQURnG/k0PCPFv6yaTVNYON2sgF\nCOBPipuF/dWg7jW/AgMBAAGjcTBvMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAU\nBggrBgEFBQcDAQYIKwYBBQUHAwIwHQYDVR0OBBYEFNzuDCy09fVW0Fg98axTVZq3\n3IBeMB8GA1UdIwQYMBaAFF4ZMVeuliRt3OFmT/dj0eXNoNm8MA0GCSqGSIb3DQEB\nCwUAA4IBAQACsRyYlateoIksFNNUx+jBlWmSfhM59GqoLECoLKEB41MvCqGl2v9j\nPZa4O3Aq4AOEwSqJbCMW4MQrkejj5zOJbE4guwEXKJYUg6oeXd5t6wkr/kpplhVY\nI9kyCBAbbrn7T3eH/B3pp5BNAkr3KxT1I+0csZ4SYXemXmweUDE8MlXLB8e/zNk/\nX6fPpWJMi8VIfpIJkz8SIOO2bpTMAfZtBImKUR9pT2ZozkT6WN/Oypoe/cuD3L0r\nCrb/feRiMvcCOo/TECbWsEW4OpVk8bJ/B/D5QciSHMBj9fsktzZfv5k0xdzL28DG\nz/TjSdE9tY0hUlq0kOeHHRG0Cbqm06m0\n-----END CERTIFICATE-----"));
            sign.update(data.getBytes());
            result = sign.verify(Base64Utils.decode(signature));
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the manager's adapterState is 1; the request timeout uses this together with
     * isBusy to pick which error to report.
     */
    public final boolean isIdle() {
        return BleManager.getInstance().adapterState == 1;
    }

    /**
     * True when adapterState is 2; sendCommand only builds and sends a frame in this state and
     * otherwise scans first.
     */
    public boolean isBusy() {
        return BleManager.getInstance().adapterState == 2;
    }

    /**
     * Indicates whether all credentials are stored.
     *
     * @return true if every credential is set, {@code false} otherwise.
     */
    public boolean hasStoredCredentials() {
        CredentialStore store = CredentialStore.InstanceHolder.instance;
        // TextUtils.isEmpty treats null as empty, so a missing value counts the same as a blank
        // one, and all six values must be present.
        return !TextUtils.isEmpty(store.getConnectionKey()) &&
                !TextUtils.isEmpty(store.getKeyId()) &&
                !TextUtils.isEmpty(PreferencesManager.getInstance().preferences
                        .getString("COM.FORTIN.SP.MANAGER.BLOB_SIGNATURE", "")) &&
                !TextUtils.isEmpty(store.getVehicleKey()) &&
                !TextUtils.isEmpty(PreferencesManager.getInstance().getEvoId()) &&
                !TextUtils.isEmpty(PreferencesManager.getInstance().preferences
                        .getString("COM.FORTIN.SP.MANAGER.EXPIRATION_TIMESTAMP", ""));

    }

    /**
     * Writes five preference entries, each with its own apply(), and returns false in every case;
     * blanking the blob signature and the expiration timestamp is enough for hasStoredCredentials
     * to return false afterwards.
     */
    public boolean clearKeys() {
        CredentialStore store = CredentialStore.InstanceHolder.instance;
        PreferencesManager.getInstance().preferences.edit()
                .putString("COM.FORTIN.SP.MANAGER.CONNECTION_KEY", store.getString("")).apply();
        PreferencesManager.getInstance().preferences.edit()
                .putString("COM.FORTIN.SP.MANAGER.RESERVATION_UUID", store.getString("")).apply();
        PreferencesManager.getInstance().preferences.edit()
                .putString("COM.FORTIN.SP.MANAGER.BLOB_SIGNATURE", "").apply();
        PreferencesManager.getInstance().preferences.edit()
                .putString("COM.FORTIN.SP.MANAGER.EVO_ID", "").apply();
        PreferencesManager.getInstance().preferences.edit()
                .putString("COM.FORTIN.SP.MANAGER.EXPIRATION_TIMESTAMP", "").apply();
        return false;
    }

    /**
     * Attaches ChallengeObserver to the challenge bus and StatusObserver to the status bus, then
     * gives FrameReceiver the same status bus instance so both use one bus.
     */
    public final void registerObservers() {
        ChallengeObserver observer = new ChallengeObserver();

        BleManager.getInstance();
        ChallengeEventBus.InstanceHolder.instance.addObserver(observer);

        StatusObserver statusObserver = new StatusObserver();

        BleManager.getInstance();
        StatusEventBus statusBus = StatusEventBus.InstanceHolder.instance;
        statusBus.addObserver(statusObserver);

        FrameReceiver.InstanceHolder.instance.statusBus = statusBus;
    }

    /**
     * Stops both timers before publishing so that neither fires later for the same request; the
     * ResponseError carries only the error code.
     */
    public void reportError(ErrorCode error) {
        cancelResponseTimer();
        cancelRequestTimer();

        ResponseError errorResponse = new ResponseError();
        errorResponse.bleResponseInfo = null;
        errorResponse.errorCode = error;
        NotificationEventBus.InstanceHolder.instance.publish(errorResponse);
    }

    /**
     * On failure the link is dropped and BLE_HANDSHAKE_FAILED is published before the result
     * itself, so ChallengeObserver first forwards the error and then, if a command is pending,
     * reports a failed connection.
     */
    public void onChallengeResult(ChallengeResult result) {
        BleManager manager = BleManager.getInstance();
        if (result == ChallengeResult.CHALLENGE_RESPONSE_FAILLURE) {
            manager.disconnect();
            ResponseError error = new ResponseError();
            error.errorCode = ErrorCode.BLE_HANDSHAKE_FAILED;
            ChallengeEventBus.InstanceHolder.instance.publish(error);
        }
        ChallengeEventBus.InstanceHolder.instance.publish(result);
    }

    /**
     * Resets the shared state and both timers on each status event, then starts a handshake, drops
     * the event or forwards it to the notification bus.
     */
    private class StatusObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            state = 1;

            cancelRequestTimer();

            cancelResponseTimer();

            if (arg instanceof VehicleStatusDelegate) {
                VehicleStatusDelegate vehicleStatus = (VehicleStatusDelegate) arg;
                // Connect events are not forwarded; they only start the challenge session, and
                // only for ANTENNA1 or ANTENNA2.
                if (vehicleStatus.didConnectToTheAntenna) {
                    AntennaId antenna = BleManager.getInstance().getAntenna();
                    if (antenna != AntennaId.ANTENNA2 && antenna != AntennaId.ANTENNA1) {
                        return;
                    }
                    // Start a new challenge response session if none is running.
                    ChallengeSession session = ChallengeSession.InstanceHolder.instance;
                    // A session already past IDLE is left running, so a repeated connect event
                    // does not restart the handshake.
                    if (ChallengeSession.state == ChallengeSession.State.IDLE) {
                        session.antenna = antenna;
                        session.listener = BleVehicleSession.this;
                        // Both failure flags come from preferences and default to false when the
                        // keys are absent.
                        session.failFromPhone = PreferencesManager.getInstance().preferences
                                .getBoolean("COM.FORTIN.SP.MANAGER.CHALLENGE_RESPONSE_WILL_FAILED_FROM_PHONE",
                                        false);
                        session.failFromAntenna = PreferencesManager.getInstance().preferences
                                .getBoolean("COM.FORTIN.SP.MANAGER.CHALLENGE_RESPONSE_WILL_FAILED_FROM_ANTENNA",
                                        false);
                        session.completed = false;
                        ChallengeSession.state = ChallengeSession.State.STATE_0;
                        // Both sequence counters restart from initialSequence and any half-built
                        // frame is dropped; processState then runs the first step, and a 10-second
                        // ChallengeTimeoutTask is scheduled on the session's own timer.
                        session.receiveSequence = session.sendSequence = session.initialSequence;
                        session.pendingFrame = null;
                        session.processState();
                        (session.timeoutTimer = new Timer()).schedule(new ChallengeTimeoutTask(session), 10000L);
                    }
                    return;
                }

                // For other events, a finished handshake is forwarded, a disconnect clears the
                // pending command and is forwarded, and anything else is dropped.
                if (!vehicleStatus.didChallengeResponseDone) {
                    if (!vehicleStatus.didDisconnectFromTheAntenna) {
                        return;
                    }
                    pendingCommand = CommandTable.Command.INIT_VALUE;
                }
            }

            // Also reached for any argument that is not a VehicleStatusDelegate, such as the
            // errors startScan publishes on the status bus.
            NotificationEventBus.InstanceHolder.instance.publish(arg);
        }
    }

    /**
     * Handles three kinds of challenge traffic: response bytes that advance the session, errors
     * that are forwarded, and the final ChallengeResult that decides whether the pending command
     * goes out.
     */
    private class ChallengeObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            cancelRequestTimer();
            state = 1;
            cancelResponseTimer();

            if (arg instanceof byte[]) {
                ChallengeSession session = ChallengeSession.InstanceHolder.instance;
                byte[] response = (byte[]) arg;
                ChallengeSession.State nextState;
                if (response == null) {
                    nextState = ChallengeSession.State.STATE_ERROR;
                } else {
                    // Bytes are taken only in the two waiting states: ordinal 2 stores the first
                    // response and moves to STATE_1, ordinal 4 stores the second and moves to
                    // STATE_2, and in any other state the bytes are dropped.
                    int ordinal = ChallengeSession.state.ordinal();
                    if (ordinal != 2) {
                        if (ordinal != 4) {
                            return;
                        }
                        session.secondResponse = response;
                        nextState = ChallengeSession.State.STATE_2;
                    } else {
                        session.firstResponse = response;
                        nextState = ChallengeSession.State.STATE_1;
                    }
                }
                ChallengeSession.state = nextState;
                session.processState();

            } else if (arg instanceof ResponseError) {
                NotificationEventBus.InstanceHolder.instance.publish(arg);

            } else {
                CommandTable.Command command = pendingCommand;
                // A result that arrives with no pending command is ignored, as is any argument of
                // another type.
                if (command == CommandTable.Command.INIT_VALUE || !(arg instanceof ChallengeResult)) {
                    return;
                }

                ChallengeResult result = (ChallengeResult) arg;
                VehicleStatusDelegate delegate;
                if (result == ChallengeResult.CHALLENGE_RESPONSE_SUCCESS) {
                    // The timers were cleared above and pendingCommand is still set, so the busy
                    // check in sendCommand passes; the success delegate is published whether or
                    // not the send works.
                    sendCommand(command);

                    delegate = new VehicleStatusDelegate();
                    delegate.didConnectToTheAntenna = true;
                    delegate.didChallengeResponseDone = true;

                } else if (result != ChallengeResult.CHALLENGE_RESPONSE_FAILLURE) {
                    return;

                } else {
                    // Failure is reported as a delegate with both flags false.
                    delegate = new VehicleStatusDelegate();
                    delegate.didConnectToTheAntenna = false;
                    delegate.didChallengeResponseDone = false;
                }

                NotificationEventBus.InstanceHolder.instance.publish(delegate);
            }
        }
    }

    /**
     * Scans only when neither timer is running; otherwise BLE_SDK_BUSY goes to the notification
     * bus and nothing else happens.
     */
    public void startScan() {
        if (responseTimer == null && requestTimer == null) {
            // The request timeout is armed before the checks below, so it runs even when an error
            // is published instead of a scan starting.
            startRequestTimeout();
            BleManager manager = BleManager.getInstance();
            manager.scanResults.clear();
            Context context = manager.context;
            // Setup errors go to the status bus rather than the notification bus, so they pass
            // through StatusObserver.
            if (context == null) {
                ResponseError error = new ResponseError();
                error.errorCode = ErrorCode.BLE_SDK_NOT_INITIATED;
                StatusEventBus.InstanceHolder.instance.publish(error);
            } else {
                if (manager.bluetoothAdapter == null) {
                    // The adapter is looked up once and cached on the manager; a null adapter ends
                    // the call without any error.
                    manager.bluetoothAdapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
                }
                BluetoothAdapter adapter = manager.bluetoothAdapter;
                if (adapter != null) {
                    if (!adapter.isEnabled()) {
                        ResponseError error = new ResponseError();
                        error.errorCode = ErrorCode.BLE_ON_PHONE_TURNED_OFF;
                        StatusEventBus.InstanceHolder.instance.publish(error);
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        BleManager.bleScanner = manager.bluetoothAdapter.getBluetoothLeScanner();
                        LollipopScanCallback callback =
                                (LollipopScanCallback) (manager.scanCallback = new LollipopScanCallback(manager));
                        BleManager.bleScanner.startScan(callback);
                    } else {
                        LegacyScanCallback callback =
                                (LegacyScanCallback) (manager.leScanCallback = new LegacyScanCallback(manager));
                        manager.bluetoothAdapter.startLeScan(callback);
                    }
                }
            }
            return;
        }

        ResponseError error = new ResponseError();
        error.bleResponseInfo = null;
        error.errorCode = ErrorCode.BLE_SDK_BUSY;
        NotificationEventBus.InstanceHolder.instance.publish(error);
    }

    /**
     * Replaces requestTimer with a new timer whose task aborts the manager operation, reports an
     * error chosen from adapterState and resets state.
     */
    public final void startRequestTimeout() {
        requestTimer = new Timer();
        TimerTask requestTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                cancelRequestTimer();

                BleManager.getInstance().abort();
                // An adapterState of 2 reports a backend timeout, a value that is neither 1 nor 2
                // reports vehicle-not-in-range, and 1 reports nothing.
                if (isBusy()) {
                    reportError(ErrorCode.BLE_BACKEND_REQUEST_TIMEOUT);

                } else if (!isBusy() && !isIdle()) {
                    reportError(ErrorCode.BLE_VEHICLE_NOT_IN_RANGE);
                }

                state = 1;
            }
        };


        // The delay is the stored timeout with a 10000 ms floor: 4000 gives 10000, and 15000 stays
        // 15000.
        long defaultTime = PreferencesManager.getInstance().preferences
                .getLong("COM.FORTIN.SP.MANAGER.TIMEOUT", 10000L);

        requestTimer.schedule(requestTimeoutTask, defaultTime >= 10000L ? defaultTime : 10000L);
    }

    /**
     * Returns true only when a frame was handed to the manager; every other path either reports an
     * error, starts a scan or does nothing, and returns false.
     */
    public synchronized boolean sendCommand(final CommandTable.Command command) {
        if (!InstanceHolder.instance.hasStoredCredentials()) {
            reportError(ErrorCode.BLE_KEY_NOT_SET);

            state = 1;
            cancelResponseTimer();

            return false;
        }

        // A running request timer with no pending command means another scan is in progress; when
        // a command is pending, the timer belongs to that command's own scan, so the call from
        // ChallengeObserver is let through.
        if (responseTimer != null || (requestTimer != null && pendingCommand == CommandTable.Command.INIT_VALUE)) {
            ResponseError error = new ResponseError();
            error.bleResponseInfo = null;
            error.errorCode = ErrorCode.BLE_SDK_BUSY;

            NotificationEventBus.InstanceHolder.instance.publish(error);

            return false;
        }

        // The stored command is sent later by ChallengeObserver once the handshake succeeds.
        if (!isBusy()) {
            // Not connected yet: keep the command and scan for the antenna first.
            pendingCommand = command;
            state = 1;

            cancelResponseTimer();
            startScan();

            return false;
        }

        AntennaId antenna = BleManager.getInstance().getAntenna();
        // SessionSingleton is created at most once, under its class lock.
        synchronized (SessionSingleton.class) {
            if (SessionSingleton.instance == null) {
                SessionSingleton.instance = new SessionSingleton();
            }
        }

        // Stays empty for command ordinals above 7 and for antennas other than ANTENNA1 or
        // ANTENNA2, and the check after the switch turns that into INVALID_DATA.
        byte[] frame = new byte[0];
        switch (command.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // k is the decoded vehicle key, followed by a zero byte, the command code and six
                // random bytes.
                byte[] k = ByteUtils.concat(
                        ByteUtils.append(Base64Utils.decode(CredentialStore.InstanceHolder.instance.getVehicleKey()),
                                (byte) 0, command.code),

                        Base64Utils.randomBytes(6));

                // Increment the send counter, restarting it once it reaches its limit.
                ChallengeSession challengeSession = ChallengeSession.InstanceHolder.instance;
                // Once the counter equals sendCounterLimit it restarts from zero, so the next
                // value sent is 1.
                if (Arrays.equals(challengeSession.sendCounter, challengeSession.sendCounterLimit)) {
                    challengeSession.sendCounter = new byte[8];
                }
                long counter = ByteBuffer.wrap(challengeSession.sendCounter).order(ByteOrder.BIG_ENDIAN).getLong();
                // Example: a stored counter of 5 becomes 6, and putLong writes it in the buffer's
                // default big-endian order as 00 00 00 00 00 00 00 06, which is the value read
                // back next time.
                long nextCounter = (counter >= Long.MAX_VALUE ? 0L : counter) + 1L;
                ByteBuffer buffer = ByteBuffer.allocate(8);
                buffer.putLong(0, nextCounter).order(ByteOrder.LITTLE_ENDIAN);
                byte[] counterBytes = buffer.array();
                challengeSession.sendCounter = counterBytes;
                byte[] reversedCounter = Arrays.copyOf(counterBytes, counterBytes.length);
                ByteUtils.reverse(reversedCounter, 0, reversedCounter.length);

                // b2 is the plaintext, k followed by the byte-reversed counter (06 00 00 00 00 00
                // 00 00 in the example), and it is encrypted with the session's command key and
                // CommandTable.zeroKey.
                byte[] b2 = ByteUtils.concat(k, reversedCounter);
                byte[] encData = CipherProvider.InstanceHolder.instance.encrypt(b2,
                        ChallengeSession.commandCipherKey, CommandTable.zeroKey);

                if (antenna == AntennaId.ANTENNA2) {
                    // The ANTENNA2 header carries the length as produced by lengthBytes.
                    k = ByteUtils.concat(new byte[]{-18}, Base64Utils.lengthBytes(encData.length));
                } else {
                    if (antenna != AntennaId.ANTENNA1) {
                        frame = new byte[0];
                        break;
                    }
                    // The ANTENNA1 header keeps only the low byte of the length, so a 260-byte
                    // payload would be written as 4.
                    k = ByteUtils.append(new byte[]{-18}, (byte) (encData.length & 0xFF));
                }
                // Frame layout: 0x0C, header, encrypted payload, checksum, 0x0D.
                byte[] body = ByteUtils.concat(k, encData);
                // The checksum covers the header and ciphertext only, not the leading or trailing
                // byte.
                byte checksum = Base64Utils.checksum(body);
                frame = ByteUtils.append(ByteUtils.concat(new byte[]{12}, body), checksum, (byte) 13);
                break;
            }
            default:
                break;
        }

        if (frame == null || frame.length == 0) {
            reportError(ErrorCode.INVALID_DATA);

            state = 1;
            cancelResponseTimer();
            return false;
        }

        // This command also gets its own request timeout, in addition to the response timer below.
        if (command.equals(CommandTable.Command.LOCK_AND_ARM_END_RESERVATION)) {
            startRequestTimeout();
        }

        // pendingCommand is set only after a successful hand-off, and the response timer runs a
        // SendTimeoutTask after 500 ms for ANTENNA1 and after 3000 ms otherwise.
        if (BleManager.getInstance().sendFrame(frame)) {
            pendingCommand = command;

            // Starts timer to detect if there was a timeout during transmission of the command.
            Timer timer = responseTimer = new Timer();
            TimerTask requestTimeoutTask = new SendTimeoutTask(this);

            AntennaId sentAntenna = BleManager.getInstance().getAntenna();
            timer.schedule(requestTimeoutTask,
                    sentAntenna == AntennaId.ANTENNA2 ? 3000 :
                            sentAntenna == AntennaId.ANTENNA1 ? 500 : 3000);

            return true;
        }

        // A failed send leaves pendingCommand unchanged.
        state = 1;
        cancelResponseTimer();
        return false;
    }

    /**
     * Does nothing when no timer is set; otherwise it cancels, purges and clears the timer, so
     * startScan and sendCommand no longer count it as busy.
     */
    public final void cancelRequestTimer() {
        Timer timer = requestTimer;
        if (timer != null) {
            timer.cancel();
            requestTimer.purge();
            requestTimer = null;
        }
    }

    /**
     * Same as cancelRequestTimer, for the timer that waits on a sent command's reply.
     */
    public final void cancelResponseTimer() {
        Timer timer = responseTimer;
        if (timer != null) {
            timer.cancel();
            responseTimer.purge();
            responseTimer = null;
        }
    }

}
