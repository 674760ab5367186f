/*
 * Emulates a contactless card for an NFC reader on Android. The system passes each command APDU to
 * processCommandApdu, which branches on the instruction byte at index 1 and replies with optional
 * data followed by a status word built by processResponse. Tokens are released only after a fixed
 * sequence on one link: INS_AUTH_JK with P1 0 returns the stored random, P1 1 checks the reader's
 * 4-byte T2, and only then may INS_READ_TOKEN return both token parts. Event bytes written by the
 * reader accumulate in eventValues until NOTIFY_APP hands them to NfcEventSource and sends a local
 * broadcast. Exceptions raised during dispatch are turned into error status words.
 */
package com.callebex.sdk.nfc.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeyRepository;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import security.OtaSecurityManager;

import static app.convert.HexUtils.bytesToHex;
import static app.convert.HexUtils.hexToBytes;

import event.NfcEventSource;

import cardlet.CardletException;

import apdu.ApduInstruction;
import apdu.LogTag;

@SuppressLint("NewApi")
public class NfcHceService extends HostApduService {

    private static final String TAG = "NfcService";

    static final int RANDOM_LENGTH = 4;
    private static final String DATA_SK1 = "SK1";
    private static final String DATA_SK2 = "SK2";
    static final int OFFSET_P1 = 2; //Position of the P1 byte in the APDU
    static final int OFFSET_P2 = 3; //Position of the P2 byte in the APDU
    static final int OFFSET_CDATA = 5; //Offset of the data blob (CDATA in NFC APDU specs)
    static final int SYNTHESIS_MAX_LENGTH = 48; //48 bytes long notification
    static final int EVENTBYTE_MAX_LENGTH = 3;

    // AIDs
    public static final byte[] APPLET_ID = { 0x61, 0x65, 0x73, 0x41, 0x70, 0x70 }; //aesApp
    /**
     * Sent as the data of every SELECT response, placed ahead of the OK status word.
     */
    private static final byte[] SELECT_APPLET_RESPONSE = { 0x61, 0x65, 0x73, 0x47, 0x65, 0x6e, 0x65, 0x72, 0x69, 0x63, 0x76, 0x37, 0x2e, 0x30 }; // aesGenericv7.0
    private static final String EMPTY_KEY = "00000000000000000000000000000000";

    // Services
    private KeyRepository keyService;

    /**
     * Read once in onCreate, so a later change of the active key is only seen once the service is
     * created again. When it is null, the auth and token instructions fail with
     * conditions-not-satisfied, and READ_PROFILE reports id 0.
     */
    private Key mKey;

    // Managers
    private OtaSecurityManager mOtaSecurityManager;

    /**
     * Only a matching T2 sets this flag. A successful token read clears it, and so does
     * onDeactivated, so each new tap must authenticate again before tokens can be read.
     */
    private boolean readTokenAllowed = false;
    /**
     * Holds the hex form of each WRITE_EVENTBYTE payload in arrival order, duplicates included,
     * until NOTIFY_APP passes a copy on and empties the list.
     */
    private ArrayList<String> eventValues = new ArrayList<>();

    /**
     * Lays the response out as data followed by result. For example, 14 data bytes and the status
     * put the status at offset 14. With null or empty data the response is a copy of result alone.
     */
    private byte[] processResponse(byte[] result, byte[] data) {
        byte[] responseApdu;
        if(data != null && data.length > 0) {
            responseApdu = new byte[data.length + result.length];
            System.arraycopy(data, 0, responseApdu, 0, data.length);
            System.arraycopy(result, 0, responseApdu, data.length, result.length);
        } else {
            responseApdu = new byte[result.length];
            System.arraycopy(result, 0, responseApdu, 0, result.length);
        }

        // Only the status word is logged, the response data may carry tokens
        OtaLogger.log(Log.DEBUG, TAG, "Nfc result: " + bytesToHex(result));
        return responseApdu;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OtaLogger.log(Log.VERBOSE, TAG, "NFcHceService is being started");
        // Must run before the Key query below and before any KeyRepository lookup, since both read
        // through ActiveAndroid.
        ActiveAndroid.initialize(this);
        this.keyService = new KeyRepository();

        // Initialize managers
        mOtaSecurityManager = new OtaSecurityManager(this);
        mKey = ActiveKeyStore.getActiveKey();
    }

    @Override
    public void onDeactivated(int reason) {
        readTokenAllowed = false;
        // Any reason other than DEACTIVATION_DESELECTED is logged as link loss.
        OtaLogger.log(Log.VERBOSE, TAG, "onDeactivated() Reason: " + (reason == DEACTIVATION_DESELECTED ? "DEACTIVATION_DESELECTED" : "DEACTIVATION_LINK_LOSS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OtaLogger.log(Log.VERBOSE, TAG, "NFcHceService is being destroyed");
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle bundle) {
        // A new event source is created for every command, so it carries no state from one APDU to
        // the next.
        NfcEventSource mNfcEventSource = new NfcEventSource(this);
        // Rejects APDUs without an instruction byte, meaning any length under 2. A 2-byte APDU
        // still passes, and an instruction that then reads P1 hits an index error, which the
        // generic catch turns into SW_WRONG_DATA.
        if (commandApdu == null || commandApdu.length < OFFSET_P1) {
            OtaLogger.log(Log.ERROR, TAG, "processCommandApdu() Command APDU too short");
            return processResponse(LogTag.SW_WRONG_DATA.getBytes());
        }
        ApduInstruction command = ApduInstruction.from(commandApdu[1]);
        // Only the APDU header is logged, the command data may carry tokens
        OtaLogger.log(Log.VERBOSE, TAG, "processCommandApdu() Command: " + command + ", data: " + bytesToHex(Arrays.copyOf(commandApdu, Math.min(commandApdu.length, OFFSET_CDATA))));
        try {
            switch (command) {
                case SELECT_APDU:
                    return processResponse(LogTag.SW_OK.getBytes(), SELECT_APPLET_RESPONSE);

                case INS_AUTH_JK:
                    // Both a loaded key and authorization from the security manager are required
                    // before either authentication step.
                    if (mKey == null || !mOtaSecurityManager.isAuthorized()) {
                        throw new CardletException("No key present", LogTag.SW_INS_CONDITIONS_NOT_SATISFIED);
                    }
                    switch (commandApdu[OFFSET_P1]) {
                        case 0: //Send the random
                            String random = KeyRepository.findVirtualKey(mKey, false).getRandom();
                            byte[] randomBytes = hexToBytes(random);
                            return processResponse(LogTag.SW_OK.getBytes(), randomBytes);
                        case 1: //Check authentication token
                            // The token is the 4 bytes at offsets 5 to 8, so the APDU needs at
                            // least 9 bytes; any bytes after those 4 are ignored.
                            if (commandApdu.length < OFFSET_CDATA + 4) {
                                throw new CardletException("Wrong T2 length", LogTag.SW_WRONG_DATA);
                            }
                            byte[] t2 = Arrays.copyOfRange(commandApdu, OFFSET_CDATA, OFFSET_CDATA + 4);
                            String HexT2 = bytesToHex(t2);
                            // The comparison ignores case, so hex produced in upper or lower case
                            // matches the stored T2 either way.
                            if (!HexT2.equalsIgnoreCase(KeyRepository.findVirtualKey(mKey, false).getT2())) {
                                throw new CardletException("Wrong T2", LogTag.SW_WRONG_DATA);
                            }
                            readTokenAllowed = true;
                            return processResponse(LogTag.SW_OK.getBytes());
                        default:
                            //Wrong P1
                            throw new CardletException("Wrong P1", LogTag.SW_CE_WRONG_P1_P2);
                    }

                case INS_READ_TOKEN: {
                    if (!readTokenAllowed) {
                        throw new CardletException("No prior authentication for reading tokens", LogTag.SW_INS_CONDITIONS_NOT_SATISFIED);
                    }
                    if (mKey == null) {
                        throw new CardletException("No key present", LogTag.SW_INS_CONDITIONS_NOT_SATISFIED);
                    }
                    VirtualKey virtualKey = KeyRepository.findVirtualKey(mKey, true);

                    byte[] T3bytes = hexToBytes(virtualKey.getTokenPart1());
                    byte[] T4bytes = hexToBytes(virtualKey.getTokenPart2());
                    // The response data is T3 immediately followed by T4, with no length prefix
                    // between them.
                    byte[] tokenData = new byte[T3bytes.length + T4bytes.length];
                    System.arraycopy(T3bytes, 0, tokenData, 0, T3bytes.length);
                    System.arraycopy(T4bytes, 0, tokenData, T3bytes.length, T4bytes.length);
                    // This is reached only after both parts were converted. If the lookup or
                    // conversion throws, the flag stays set for a retry on the same link.
                    readTokenAllowed = false;
                    return processResponse(LogTag.SW_OK.getBytes(), tokenData);
                }

                case AUTH_SK:
                    throw new CardletException("Instruction deprecated", LogTag.SW_INS_NOT_SUPPORTED);

                case READ_PROFILE: {
                    byte[] profileResponse = new byte[64];
                    long keyServerId = mKey != null ? mKey.getOtaId() : 0L;
                    byte[] idBin = BigInteger.valueOf(keyServerId).toByteArray();
                    // Right-aligns the big-endian id in the first 4 bytes and leaves the other 60
                    // zero. For example, id 1000 gives toByteArray {0x03, 0xE8}, copied to offsets
                    // 2-3, so the response starts 00 00 03 E8. An id of 2^31 or more needs 5 bytes
                    // because of the sign byte; the negative offset then throws, which ends in
                    // SW_WRONG_DATA.
                    System.arraycopy(idBin, 0, profileResponse, 4 - idBin.length, idBin.length);
                    return processResponse(LogTag.SW_OK.getBytes(), profileResponse);
                }

                case READ_UUID: {
                    byte[] uuidBin = hexToBytes(mNfcEventSource.getUuid());
                    return processResponse(LogTag.SW_OK.getBytes(), uuidBin);
                }

                case WRITE_PROFILE:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);

                case READ_SYNTHESIS:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);

                case READ_SYNTHESIS_2:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);

                case WRITE_SYNTHESIS: {
                    // Synthesis
                    int synthesisLength = commandApdu.length - OFFSET_CDATA;
                    // Accepts 0 to 48 data bytes. A 53-byte APDU carries exactly 48 and passes,
                    // while a 54-byte APDU is rejected.
                    if (synthesisLength < 0 || synthesisLength > SYNTHESIS_MAX_LENGTH) {
                        throw new CardletException("Wrong synthesis length", LogTag.SW_WRONG_DATA);
                    }
                    // The synthesis is always 48 bytes; for example, 10 data bytes are followed by
                    // 38 zero bytes before hex encoding.
                    byte[] synthesis = new byte[SYNTHESIS_MAX_LENGTH];
                    Arrays.fill(synthesis, (byte) 0); // Zero padded synthesis
                    System.arraycopy(commandApdu, OFFSET_CDATA, synthesis, 0, synthesisLength);
                    mNfcEventSource.writeSynthesis(bytesToHex(synthesis));
                    return processResponse(LogTag.SW_OK.getBytes());
                }

                case READ_EVENTBYTE: {
                    String eventByte = mNfcEventSource.readEventByte();
                    return processResponse(LogTag.SW_OK.getBytes(), hexToBytes(eventByte));
                }

                case WRITE_EVENTBYTE: {
                    // An APDU of exactly 5 bytes passes and records an empty payload. The payload
                    // length is whatever follows the header.
                    if (commandApdu.length < OFFSET_CDATA) {
                        throw new CardletException("Wrong event byte length", LogTag.SW_WRONG_DATA);
                    }
                    byte[] eventBytes = new byte[commandApdu.length - OFFSET_CDATA];
                    Arrays.fill(eventBytes, (byte) 0);
                    System.arraycopy(commandApdu, OFFSET_CDATA, eventBytes, 0, commandApdu.length - OFFSET_CDATA);
                    eventValues.add(bytesToHex(eventBytes));
                    return processResponse(LogTag.SW_OK.getBytes());
                }

                case READ_BUFFER:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);

                case WRITE_BUFFER:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);

                case NOTIFY_APP: {
                    // Callback Smartphone App
                    mNfcEventSource.notifyEvents((List<String>) eventValues.clone());
                    eventValues.clear();

                    // Sent through LocalBroadcastManager without extras, so only receivers
                    // registered in this app process for this action are told, and they must read
                    // the events elsewhere.
                    Intent intent = new Intent("com.callebex.sdk.NFC_EVENT");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    return processResponse(LogTag.SW_OK.getBytes());
                }

                default:
                    throw new CardletException("Instruction not supported", LogTag.SW_INS_NOT_SUPPORTED);
            }
        } catch (CardletException e) {
            OtaLogger.log(Log.ERROR, TAG, "processCommandApdu() CardletException: " + e.getLocalizedMessage());
            // Replies with the status word carried by the exception and no data.
            return processResponse(e.getStatusWord().getBytes());

        } catch (Exception e) {
            OtaLogger.log(Log.ERROR, TAG, "processCommandApdu() Exception: " + e.getLocalizedMessage());
            // Any other exception, including index errors from short APDUs, becomes SW_WRONG_DATA.
            return processResponse(LogTag.SW_WRONG_DATA.getBytes());
        }
    }

    /**
     * Builds a response carrying only the status word.
     */
    private byte[] processResponse(byte[] result) {
        return processResponse(result, null);
    }
}
