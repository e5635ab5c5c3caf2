package BrivoZo;

import java.security.MessageDigest;

/**
 * Sizes of algorithm outputs in bits.
 */
class KeySizes {

    static int bitLength(MessageDigest digest) {
        return digest.getDigestLength() * 8;
    }
}
