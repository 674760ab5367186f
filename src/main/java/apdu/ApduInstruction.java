package apdu;

/**
 * The instruction byte (INS) of a command a reader sends to the NFC key: the ISO 7816 SELECT, then the key's own
 * commands (authentication, tokens, profile, synthesis and event bytes, the notification of the app).
 */
public enum ApduInstruction {
    SELECT_APDU(0xA4),
    INS_AUTH_JK(0x10),
    INS_READ_TOKEN(0x11),
    AUTH_SK(0x12),
    READ_PROFILE(0x20),
    WRITE_PROFILE(0x21),
    READ_UUID(0x22),
    READ_SYNTHESIS(0x30),
    READ_SYNTHESIS_2(0x31),
    WRITE_SYNTHESIS(0x32),
    READ_EVENTBYTE(0x33),
    WRITE_EVENTBYTE(0x34),
    READ_BUFFER(0x40),
    WRITE_BUFFER(0x41),
    NOTIFY_APP(0x50),
    UNKNOWN(-1);

    private final int code;

    ApduInstruction(int code) {
        this.code = code;
    }

    public static ApduInstruction from(byte ins) {
        for (ApduInstruction instruction : values()) {
            if (instruction != UNKNOWN && (byte) instruction.code == ins) {
                return instruction;
            }
        }
        return UNKNOWN;
    }
}
