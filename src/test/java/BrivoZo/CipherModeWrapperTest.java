/*
 * Runs 3DES through CipherModeWrapper in ECB and CBC and compares the output, in both directions,
 * with published vectors and with the JDK's DESede. The run helper builds a fresh wrapper for each
 * call and does the whole job in one doFinal. The CBC test also decrypts in two pieces through
 * update. The last test fixes the error messages for partial blocks and bad PKCS#7 padding.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** 3DES through CipherModeWrapper and the block engine. Modes: 1/3 ECB, 2/4 CBC; padding 2 is PKCS#7. */
class CipherModeWrapperTest {
    private static final HexFormat HEX = HexFormat.of();

    /**
     * A new wrapper for each call, so no state carries over between runs; the final argument is 64
     * throughout.
     */
    private static byte[] run(byte[] key, byte[] iv, int mode, int padding, byte[] data) throws Exception {
        return new CipherModeWrapper(key, iv, mode, padding, 64).doFinal(data, 0, data.length);
    }

    /** SP 800-67 example: three keys, ECB, "The qufck brown fox jump". */
    @Test
    void threeKeyVectorBothDirections() throws Exception {
        byte[] key = HEX.parseHex("0123456789abcdef23456789abcdef01456789abcdef0123");
        byte[] plain = HEX.parseHex("54686520717566636b2062726f776e20666f78206a756d70");
        byte[] cipher = HEX.parseHex("a826fd8ce53b855fcce21c8112256fe668d5c05dd9b6b900");
        assertArrayEquals(cipher, run(key, null, 1, 1, plain));
        assertArrayEquals(plain, run(key, null, 3, 1, cipher));
    }

    /** A 16-byte key reuses its first half as the third key; with both halves equal it is single DES. */
    @Test
    void twoKeyVectorsBothDirections() throws Exception {
        byte[] des = HEX.parseHex("133457799bbcdff1133457799bbcdff1");
        // Both 8-byte halves are equal, so the three-key chain collapses to one DES and the
        // classic single-DES vector applies.
        assertArrayEquals(HEX.parseHex("85e813540f0ab405"), run(des, null, 1, 1, HEX.parseHex("0123456789abcdef")));
        assertArrayEquals(HEX.parseHex("0123456789abcdef"), run(des, null, 3, 1, HEX.parseHex("85e813540f0ab405")));

        byte[] key = HEX.parseHex("0123456789abcdeffedcba9876543210");
        byte[] plain = HEX.parseHex("0011223344556677");
        Cipher jdk = Cipher.getInstance("DESede/ECB/NoPadding");
        // The JDK needs 24 bytes, so the 16-byte key is given with its first 8 bytes appended, the
        // same third key the wrapper derives.
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex("0123456789abcdeffedcba98765432100123456789abcdef"), "DESede"));
        byte[] expected = jdk.doFinal(plain);
        assertArrayEquals(expected, run(key, null, 1, 1, plain));
        assertArrayEquals(plain, run(key, null, 3, 1, expected));
    }

    /** CBC with PKCS#7 matches the JDK, including a whole padding block, and fed in pieces. */
    @Test
    void cbcWithPaddingMatchesJdk() throws Exception {
        byte[] key = HEX.parseHex("0123456789abcdef23456789abcdef01456789abcdef0123");
        byte[] iv = HEX.parseHex("1122334455667788");
        Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        // Lengths 0, 13 and 16 give 8, 16 and 24 bytes of ciphertext: padding fills the last
        // block, and a whole 8-byte block is added when the length is already a multiple of 8.
        for (int length : new int[]{0, 13, 16}) {
            byte[] plain = new byte[length];
            for (int i = 0; i < length; i++) {
                plain[i] = (byte) (i * 7);
            }
            byte[] expected = jdk.doFinal(plain);
            assertArrayEquals(expected, run(key, iv, 2, 2, plain));

            CipherModeWrapper dec = new CipherModeWrapper(key, iv, 4, 2, 64);
            byte[] out = new byte[expected.length];
            // Five bytes are less than one block, so update may hold them back; n counts only the
            // bytes it wrote.
            int n = dec.update(expected, 0, 5, out, 0);
            byte[] rest = dec.doFinal(expected, 5, expected.length - 5);
            System.arraycopy(rest, 0, out, n, rest.length);
            // out is as long as the ciphertext, which is longer than the plaintext, so only n +
            // rest.length bytes are compared.
            assertArrayEquals(plain, java.util.Arrays.copyOf(out, n + rest.length));
        }
    }

    @Test
    void refusesPartialBlocksAndBadPadding() throws Exception {
        byte[] key = new byte[24];
        // With padding mode 1 a 5-byte input is refused instead of padded.
        CryptoException partial = assertThrows(CryptoException.class, () -> run(key, null, 1, 1, new byte[5]));
        assertEquals("Data length is not a multiple of the block size.", partial.getMessage());
        // Zero bytes cannot carry PKCS#7 padding, so decryption in mode 2 fails.
        assertThrows(CryptoException.class, () -> run(key, null, 3, 2, new byte[0]));
        // Eight zero bytes encrypted without padding decrypt back to zeros, and a last byte of 0
        // is not a valid PKCS#7 length.
        byte[] zeroPad = run(key, null, 1, 1, new byte[8]);
        CryptoException padding = assertThrows(CryptoException.class, () -> run(key, null, 3, 2, zeroPad));
        assertEquals("Invalid padding.", padding.getMessage());
    }
}
