package BrivoZo;

/**
 * The DES key schedule (FIPS 46-3): 16 round keys of 48 bits, each kept as two 24-bit halves.
 */
class DesKeySchedule {
    private static final int[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
    private static final int[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
    private static final int[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};

    /**
     * Expands the 8 key bytes at offset into keys: round i's key is keys[2i] (high 24 bits) and
     * keys[2i + 1] (low 24 bits).
     */
    static void expand(byte[] key, int offset, int[] keys) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = bits << 8 | (key[offset + i] & 0xff);
        }
        long cd = permute(bits, 64, PC1);
        long c = cd >>> 28;
        long d = cd & 0xfffffff;
        for (int i = 0; i < 16; i++) {
            int s = SHIFTS[i];
            c = (c << s | c >>> (28 - s)) & 0xfffffff;
            d = (d << s | d >>> (28 - s)) & 0xfffffff;
            long roundKey = permute(c << 28 | d, 56, PC2);
            keys[2 * i] = (int) (roundKey >>> 24);
            keys[2 * i + 1] = (int) (roundKey & 0xffffff);
        }
    }

    /** Picks bits of an inputBits-wide value by the table's 1-based positions, counted from the top. */
    static long permute(long value, int inputBits, int[] table) {
        long out = 0;
        for (int position : table) {
            out = out << 1 | (value >>> (inputBits - position) & 1);
        }
        return out;
    }
}
