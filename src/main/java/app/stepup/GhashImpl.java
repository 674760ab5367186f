/*
 * Raises a 128-bit key to a power in the GCM field. loadKey packs a 16-byte key into two longs,
 * and computeTag runs square-and-multiply over a copy of that key. Each squaring uses a carry-less
 * expand followed by reduction in the reflected bit order, and the result is written out as 16
 * bytes. loadKey must run before any computeTag call with a positive exponent.
 */
package app.stepup;

public final class GhashImpl implements Ghash {
    private long[] hashKey;

    @Override // app.stepup.Ghash
    public final void loadKey(byte[] key) {
        // Word 0 comes from key bytes 0-7 and word 1 from bytes 8-15, each with the first readInt
        // as the high 32 bits; masking the low half stops its sign bit from spreading into the
        // high half.
        long[] words = new long[2];
        int offset = 0;
        for (int index = 0; index < 2; index++) {
            int high = LinkConfig.readInt(key, offset);
            words[index] = LinkConfig.readInt(key, offset + 4) & 0xffffffffL | (high & 0xffffffffL) << 32;
            offset += 8;
        }
        this.hashKey = words;
    }

    // Square-and-multiply over the bits of the exponent.
    @Override // app.stepup.Ghash
    public final void computeTag(long exponent, byte[] out) {
        long[] result = new long[2];
        // Starts at the field's one, which in this bit order is the top bit of word 0, so a zero
        // or negative exponent skips the loop and outputs one.
        result[0] = Long.MIN_VALUE;
        if (exponent > 0L) {
            long[] key = this.hashKey;
            long[] square;
            if (key == null) {
                square = null;
            } else {
                // Squaring a copy leaves the stored key untouched for later calls.
                square = new long[key.length];
                System.arraycopy(key, 0, square, 0, key.length);
            }
            do {
                // Example: exponent 5 (binary 101) multiplies in H, squares to H^2, skips, squares
                // to H^4, then multiplies that in to give H^5.
                if ((1L & exponent) != 0L) {
                    GfMath.multiply(result, square);
                }
                long[] wide = new long[4];
                Clmul.expand(square[0], wide, 0);
                Clmul.expand(square[1], wide, 2);
                long z0 = wide[0];
                long z1 = wide[1];
                long z2 = wide[2];
                long z3 = wide[3];
                // Folds the top two words of the 256-bit square back into 128 bits; the shifts by
                // 63, 62, 57 and by 1, 2, 7 are the reflected reduction terms.
                long folded = z2 ^ (z3 << 63 ^ z3 << 62 ^ z3 << 57);
                square[0] = z0 ^ (folded ^ folded >>> 1 ^ folded >>> 2 ^ folded >>> 7);
                square[1] = z1 ^ (z3 ^ z3 >>> 1 ^ z3 >>> 2 ^ z3 >>> 7) ^ (folded << 63 ^ folded << 62 ^ folded << 57);
                exponent >>>= 1;
            } while (exponent > 0L);
        }
        int offset = 0;
        for (int index = 0; index < 2; index++) {
            long word = result[index];
            // Writes each word high half first, so out needs 16 bytes from index 0.
            LinkConfig.writeInt((int) (word >>> 32), out, offset);
            LinkConfig.writeInt((int) word, out, offset + 4);
            offset += 8;
        }
    }
}
