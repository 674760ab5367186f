/*
 * Joins byte arrays in order into one array: concat sums their lengths, and concatWithLength
 * copies each into a buffer of that size. For example, {1,2} and {3} give {1,2,3}.
 */
package bytes.util;

import java.nio.ByteBuffer;

class ByteArrays
{
	public static byte[] concat(byte[][] arrays) {
        int total = 0;
        for (byte[] array : arrays) {
            total += array.length;
        }
        return concatWithLength(arrays, total);
    }


	public static byte[] concatWithLength(byte[][] arrays, final int length) {
        if (arrays.length == 0) {
            return new byte[0];
        }

        // A single array is returned as is, so the result is the same array the caller passed.
        if (arrays.length == 1) {
            return arrays[0];
        }

        // length must be at least the total of the array lengths, or put overflows; if it is
        // larger, the tail stays zero.
        final ByteBuffer out = ByteBuffer.allocate(length);
        for (byte[] array : arrays) {
            out.put(array);
        }
        return out.array();
    }


}
