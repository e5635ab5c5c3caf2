package BrivoZo;

/**
 * The TEA block cipher (Wheeler and Needham): a 128-bit key as four big-endian words and an
 * 8-byte block, encrypted with the given number of cycles (32 is the standard).
 */
class TeaCipher {
    private static final int DELTA = 0x9e3779b9;

    static void loadKey(byte[] key, int[] words) {
        for (int i = 0; i < 4; i++) {
            words[i] = word(key, 4 * i);
        }
    }

    static void process(byte[] block, int[] key, int cycles) {
        int v0 = word(block, 0);
        int v1 = word(block, 4);
        int sum = 0;
        for (int i = 0; i < cycles; i++) {
            sum += DELTA;
            v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
            v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
        }
        for (int i = 0; i < 4; i++) {
            block[i] = (byte) (v0 >>> (24 - 8 * i));
            block[4 + i] = (byte) (v1 >>> (24 - 8 * i));
        }
    }

    private static int word(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
    }
}
