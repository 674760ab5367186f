package apdu;

/** The status words the NFC key answers a reader's command with (ISO 7816-4). */
public enum LogTag {
    SW_OK(0x9000),
    SW_INS_CONDITIONS_NOT_SATISFIED(0x6985),
    SW_WRONG_DATA(0x6A80),
    SW_CE_WRONG_P1_P2(0x6A86),
    SW_INS_NOT_SUPPORTED(0x6D00);

    private final int statusWord;

    LogTag(int statusWord) {
        this.statusWord = statusWord;
    }

    public byte[] getBytes() {
        return new byte[]{(byte) (statusWord >> 8), (byte) statusWord};
    }
}
