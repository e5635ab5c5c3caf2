package BrivoZo;

import java.security.SecureRandom;

/**
 * Random bytes for keys and IVs from one shared SecureRandom.
 */
class SecureRandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static byte[] generateKey(int length) {
        return generate(length);
    }
}
