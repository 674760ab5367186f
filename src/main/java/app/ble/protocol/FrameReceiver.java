/*
 * Rebuilds response frames from bytes collected in the public buffer and turns each one into a
 * BLEResponseInfo for the listener. processState acts on the current buffer and state: it reads
 * the two length bytes, waits for the 0x0D end marker, checks the total size, then hands the frame
 * to dispatchFrame. dispatchFrame checks the markers, command byte and checksum, decrypts 0xEF
 * bodies, and parses the body. The parsed result then goes to onResponse or onError, and the
 * receiver resets for the next frame.
 */
package app.ble.protocol;

import codec.ByteUtils;
import codec.ResponseParser;
import config.BleKeys;
import crypto.cipher.Decryptor;
import handler.ResultHandler;
import listener.ResponseListener;
import model.AntennaType;

import com.fortin.connectlinkble_sdk.ble.publicApi.models.BLEResponseInfo;
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode;
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ResponseError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Timer;

public class FrameReceiver {

    public byte[] buffer;
    public int expectedLength;
    public enum ReceiveState {
        IDLE((byte) 0),
        STATE_0((byte) 1),
        STATE_ERROR((byte) 2),
        DID_RECEIVE_SOF((byte) 0),
        IS_WAITING((byte) 0),
        DID_RECEIVE_NEW_DATA((byte) 0),
        DID_RECEIVE_EOF((byte) 0)
        ;

        /**
         * The byte given to each constant is not stored, so the constants differ only by identity.
         */
        private ReceiveState(byte value) {

        }
    }
    public ReceiveState state;
    public Timer timeoutTimer;
    public ResponseListener listener;

    public FrameReceiver(){
        buffer = new byte[0];
        expectedLength = 0;
        state = ReceiveState.IDLE;
        timeoutTimer = null;
    }

    public static class InstanceHolder {
        public static final FrameReceiver INSTANCE = new FrameReceiver();
    }

    /**
     * expectedLength is not cleared here; DID_RECEIVE_SOF overwrites it before any later length
     * check uses it.
     */
    public final void reset() {
        buffer = new byte[0];
        state = ReceiveState.IDLE;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    // Frame layout: 0x0C | cmd | length (2 bytes) | body | checksum | 0x0D
    public <T> void dispatchFrame(byte[] data, ResultHandler<T> completion) {
        // Six bytes is the smallest frame: start, cmd, two length bytes, checksum and end, with an
        // empty body. Every failed check reports an error and returns without calling completion.
        if (data == null || data.length < 6) {
            ErrorCode error = ErrorCode.INVALID_DATA;
            ErrorReporter.InstanceHolder.INSTANCE.report(error);
            return;
        }

        if (data[0] != 0x0C) {
            ErrorCode error = ErrorCode.INVALID_DATA;
            ErrorReporter.InstanceHolder.INSTANCE.report(error);
            return;
        }

        if (data[data.length - 1] != 0x0D) {
            ErrorCode error = ErrorCode.INVALID_DATA;
            ErrorReporter.InstanceHolder.INSTANCE.report(error);
            return;
        }

        byte cmd = data[1];
        if (cmd != (byte) 0xEF && cmd != 0x08) {
            ErrorCode error = ErrorCode.INVALID_DATA;
            ErrorReporter.InstanceHolder.INSTANCE.report(error);
            return;
        }

        byte[] lenBytes = Arrays.copyOfRange(data, 2, 4);
        int length = ByteUtils.toInt(lenBytes);
        // cmd, length and body are covered by the checksum
        byte[] payload = Arrays.copyOfRange(data, 1, 3 + length + 1);
        byte checksum = ByteUtils.checksum(payload);

        if (data[3 + length + 1] != checksum) {
            ErrorCode error = ErrorCode.BLE_CHECKSUM_FAILED;
            ErrorReporter.InstanceHolder.INSTANCE.report(error);
            return;
        }

        // Dropping the cmd and length bytes leaves exactly length body bytes.
        byte[] body = Arrays.copyOfRange(payload, 3, payload.length);

        if (cmd== 0x08) {
            completion.handle((T) ResponseParser.InstanceHolder.INSTANCE.parse(AntennaType.ANTENNA2, body));
        } else if (cmd == (byte) 0xEF) {
            // Only 0xEF bodies are encrypted; 0x08 bodies above are parsed as received.
            byte[] dec = Decryptor.INSTANCE.decrypt(body, BleKeys.encryptionKey, CommandTable.zeroKey);
            completion.handle((T) ResponseParser.InstanceHolder.INSTANCE.parse(AntennaType.ANTENNA2, dec));
        } else {
            completion.handle((T) body);
        }
    }

    public final void processState() {

        // STATE_ERROR and DID_RECEIVE_EOF fall through to reset, discarding the buffer.
        switch (state) {
            case STATE_ERROR:
            case DID_RECEIVE_EOF:
                break;

            case DID_RECEIVE_SOF:
                // At least four bytes are needed before the length bytes at indexes 2 and 3 exist.
                // Returning here skips the final reset, so a partial frame is kept.
                if (buffer.length > 3) {
                    byte[] lens = Arrays.copyOfRange(buffer, 2, 4);
                    expectedLength = ByteUtils.toInt(lens);
                    state = ReceiveState.DID_RECEIVE_NEW_DATA;
                    processState();

                }
                return;

            case DID_RECEIVE_NEW_DATA:
                // A bad start byte reports an error but leaves buffer and state as they are.
                if (buffer[0] != 0x0C) {
                    ErrorCode error = ErrorCode.INVALID_DATA;
                    ErrorReporter.InstanceHolder.INSTANCE.report(error);

                    return;
                }

                // no end-of-frame marker yet, wait for more data
                if (buffer[buffer.length - 1] != 0x0D) {
                    state = ReceiveState.IS_WAITING;
                    return;
                }

                byte cmd = buffer[1];
                ByteUtils.toInt(Arrays.copyOfRange(buffer, 2, 4));

                // A full frame is the body plus six framing bytes, so expectedLength 2 requires
                // exactly 8 bytes; any other size is discarded.
                if (buffer.length != expectedLength + 6) {
                    reset();
                    return;
                }

                dispatchFrame(buffer, new ResultHandler<Object>() {
                    @Override
                    public void handle(Object obj) {
                        BLEResponseInfo value = (BLEResponseInfo)obj;
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String json = gson.toJson(value);

                        if(listener != null) {
                            byte[] errorDes = value.getErrorDescription();
                            // Two zero bytes in the error description mean success; otherwise byte
                            // 1 is mapped to an ErrorCode.
                            if (errorDes[0] == 0 && errorDes[1] == 0) {
                                listener.onResponse(value);
                            } else {
                                ResponseError error1=new ResponseError();
                                error1.bleResponseInfo=value;
                                error1.errorCode=ErrorCode.valueOf(errorDes[1]);
                                listener.onError(error1);
                            }
                        }
                    }
                });




                break;


            // IDLE, STATE_0 and IS_WAITING leave the buffer untouched until more data arrives.
            default:
                return;
        }
        reset();
    }


}
