/*
 * Static helpers that convert between hex strings, byte arrays and unsigned big-endian ints; they
 * keep no state and do not call each other.
 */
package app.convert;

public final class HexUtils {


    /**
     * An empty string yields the one-byte array {0}; an odd length gets a leading '0', so "abc"
     * becomes "0abc" and decodes to {0x0a, (byte) 0xbc}.
     */
    public static byte[] hexToBytes(String s) {

        if (s.length() == 0) {
            return new byte[]{0};
        }
        if (s.length() % 2 != 0) {
            s = '0' + s;
        }
        final int len = s.length();
        final byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Convert a byte[] into a hex String
     *
     * @param bytes to convert in hex
     * @return hex string
     */
    public static String bytesToHex(final byte[] bytes) {
        String result = "";

        if (bytes != null) {

            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and cutting the first keeps a leading zero:
                // byte 5 gives "105" then "05", byte -1 gives "1ff" then "ff".
                result +=
                        Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
            }
        }
        return result;
    }

    /**
     * Reads 2 to 4 bytes big-endian, so {0x01, 0x02} gives 258; any other length returns only the
     * first byte, masked to 0-255.
     */
    public static int bytesToInt(final byte[] bytes) {

        if (bytes.length == 4) {
            return
                    ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
                            | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        }

        if (bytes.length == 3) {
            return ((bytes[0] & 0xFF) << 16)
                    | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);

        }

        if (bytes.length == 2) {
            return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        }

        return bytes[0] & 0xFF;

    }

}
