/*
 * Runs DES on one 8-byte block, held as a big-endian long, in three steps: an initial permutation,
 * then sixteen Feistel rounds that expand, key-mix, substitute and permute the right half, then
 * the inverse permutation. Triple encryption chains three single-DES passes, and decryption reuses
 * the same rounds with the subkeys in reverse order.
 */
package BrivoZo;

/**
 * DES (FIPS 46-3) and its EDE triple form (SP 800-67) on one 8-byte block, with schedules from
 * DesKeySchedule.
 */
class TripleDes {
    private static final int[] IP = new int[64];
    private static final int[] FP = new int[64];
    private static final int[] E = new int[48];
    private static final int[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    private static final String[] S = {
        "e4d12fb83a6c59070f74e2d1a6cb953841e8d62bfc973a50fc8249175b3ea06d",
        "f18e6b34972dc05a3d47f28ec01a69b50e7ba4d158c6932fd8a13f42b67c05e9",
        "a09e63f51dc7b428d709346a285ecbf1d6498f30b12c5ae71ad069874fe3b52c",
        "7de3069a1285bc4fd8b56f03472c1ae9a690cb7df13e52843f06a1d8945bc72e",
        "2c417ab6853fd0e9eb2c47d150fa3986421bad78f9c5630eb8c71e2d6f09a453",
        "c1af92680d34e75baf427c9561de0b389ef528c3704a1db6432c95fabe17608d",
        "4b2ef08d3c975a61d0b7491ae35c2f8614bdc37eaf6805926bd814a7950fe23c",
        "d2846fb1a93e50c71fd8a374c56b0e927b419ce206adf35821e74a8dfc90356b"};

    static {
        // IP and FP are computed, not listed, and FP is filled as IP's inverse (FP[IP[i]-1] =
        // i+1), so applying one after the other restores the input.
        for (int i = 0; i < 64; i++) {
            int row = i / 8;
            IP[i] = (row < 4 ? 58 + 2 * row : 57 + 2 * (row - 4)) - 8 * (i % 8);
            FP[IP[i] - 1] = i + 1;
        }
        for (int i = 0; i < 48; i++) {
            // Each group of six reads four bits plus a neighbour bit on each side, wrapping around
            // the 32-bit half: i = 0 gives (0+0+31)%32+1 = 32, and i = 1 gives 1.
            E[i] = (4 * (i / 6) + i % 6 + 31) % 32 + 1;
        }
    }

    /** Encrypts the block as E(k3, D(k2, E(k1, block))). */
    static void encrypt(byte[] block, int[] k1, int[] k2, int[] k3) {
        store(block, des(des(des(load(block), k1, false), k2, true), k3, false));
    }

    /** Decrypts the block as D(k1, E(k2, D(k3, block))). */
    static void decrypt(byte[] block, int[] k1, int[] k2, int[] k3) {
        store(block, des(des(des(load(block), k3, true), k2, false), k1, true));
    }

    private static long des(long data, int[] keys, boolean decrypt) {
        long x = DesKeySchedule.permute(data, 64, IP);
        long left = x >>> 32;
        long right = x & 0xffffffffL;
        for (int i = 0; i < 16; i++) {
            int round = decrypt ? 15 - i : i;
            long e = DesKeySchedule.permute(right, 32, E) ^ ((long) keys[2 * round] << 24 | keys[2 * round + 1]);
            long s = 0;
            for (int box = 0; box < 8; box++) {
                int six = (int) (e >>> (42 - 6 * box)) & 0x3f;
                // Outer bits b5 and b0 choose the row and b4..b1 the column, so six = 0x21 reads
                // index 0x20|0x10|0 = 48 of the box's 64 hex digits.
                int index = ((six & 0x20) | (six & 1) << 4) | (six >> 1 & 0xf);
                s = s << 4 | Character.digit(S[box].charAt(index), 16);
            }
            long next = left ^ DesKeySchedule.permute(s, 32, P);
            left = right;
            right = next;
        }
        // The halves are swapped back before FP to cancel the swap made by the last round.
        return DesKeySchedule.permute(right << 32 | left, 64, FP);
    }

    private static long load(byte[] block) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (block[i] & 0xff);
        }
        return value;
    }

    private static void store(byte[] block, long value) {
        for (int i = 7; i >= 0; i--, value >>>= 8) {
            block[i] = (byte) value;
        }
    }
}
