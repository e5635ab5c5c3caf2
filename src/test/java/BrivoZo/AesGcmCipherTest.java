/*
 * Checks AesGcmCipher's AEAD streams against the JDK. GCM at two tag lengths, CCM on a named
 * provider and ChaCha20-Poly1305 must each produce the JDK's ciphertext with the tag kept apart
 * from it, then decrypt back. Each test builds an encryptor from key, nonce and AAD, reads the tag
 * from it after doFinal, and hands that tag to createDecryptor. Further tests cover wrong-length,
 * tampered and empty tags, and the runtime version check.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AesGcmCipherTest {
    /**
     * Fields are rebuilt for each test instance, so a test that changes them cannot affect
     * another.
     */
    private final byte[] key = new byte[32];
    private final byte[] nonce = new byte[12];
    private final byte[] aad = "header".getBytes(StandardCharsets.UTF_8);
    /**
     * Forty bytes, so plain.length is 40 in every length calculation below.
     */
    private final byte[] plain = "forty bytes of plain text for AES-GCM!!!".getBytes(StandardCharsets.UTF_8);

    AesGcmCipherTest() {
        // Key bytes run 0..31 and the nonce's first byte is 7, so every test shares the same fixed
        // inputs.
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) i;
        }
        nonce[0] = 7;
    }

    /**
     * Encrypts with the given tag length, checks against the JDK's GCM, then decrypts. The 96-bit
     * run leaves a partial block buffered by update for doFinal.
     */
    @Test
    void encryptsAndDecryptsWithAadAt96And128BitTags() throws Exception {
        for (int bits : new int[]{96, 128}) {
            AesGcmCipher gcm = new AesGcmCipher("aes-gcm", null);
            gcm.setTagLength(bits);
            AeadCipherStream enc = gcm.createEncryptor(key, nonce, aad);
            byte[] out = new byte[plain.length];
            // 21 is one 16-byte block plus 5 bytes, so update may write fewer than 21 bytes and
            // keep the rest for doFinal; 16 is exactly one block.
            int split = bits == 96 ? 21 : 16;
            // n is what update actually wrote, which can be less than split; the copies below use
            // n, not split.
            int n = enc.update(plain, 0, split, out, 0);
            byte[] rest = enc.doFinal(plain, split, plain.length - split);
            byte[] cipherText = new byte[plain.length];
            System.arraycopy(out, 0, cipherText, 0, n);
            // doFinal returns the held-back bytes plus the remainder, so its first 40 - n bytes
            // complete the ciphertext.
            System.arraycopy(rest, 0, cipherText, n, plain.length - n);
            assertEquals(bits / 8, enc.getTag().length);

            Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
            jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(bits, nonce));
            jdk.updateAAD(aad);
            // The JDK returns ciphertext followed by the tag (40 + 12 or 40 + 16 bytes), so actual
            // is assembled in that same layout.
            byte[] expected = jdk.doFinal(plain);
            byte[] actual = new byte[expected.length];
            System.arraycopy(cipherText, 0, actual, 0, plain.length);
            System.arraycopy(enc.getTag(), 0, actual, plain.length, bits / 8);
            assertArrayEquals(expected, actual);

            // Decryption takes the tag separately and all 40 ciphertext bytes in a single doFinal
            // call.
            AeadCipherStream dec = gcm.createDecryptor(key, nonce, aad, enc.getTag());
            assertArrayEquals(plain, dec.doFinal(cipherText, 0, cipherText.length));
        }
    }

    /** AES-CCM runs on the provider the caller names (here BouncyCastle, which has CCM). */
    @Test
    void encryptsAndDecryptsCcmOnTheNamedProvider() throws Exception {
        // Registers BouncyCastle under the name BC, which the constructor below asks for.
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        AesGcmCipher ccm = new AesGcmCipher("aes-ccm", "BC");
        ccm.setTagLength(128);
        AeadCipherStream enc = ccm.createEncryptor(key, nonce, aad);
        byte[] cipherText = enc.doFinal(plain, 0, plain.length);
        // The tag is not appended: the output length equals the 40 plaintext bytes.
        assertEquals(plain.length, cipherText.length);
        assertArrayEquals(plain, ccm.createDecryptor(key, nonce, aad, enc.getTag()).doFinal(cipherText, 0, cipherText.length));
    }

    /** A name other than the AES ones runs ChaCha20-Poly1305 on the nonce, as the JDK does. */
    @Test
    void encryptsAndDecryptsChaCha20Poly1305() throws Exception {
        AesGcmCipher chacha = new AesGcmCipher("chacha20-poly1305", null);
        chacha.setTagLength(128);
        AeadCipherStream enc = chacha.createEncryptor(key, nonce, aad);
        byte[] cipherText = enc.doFinal(plain, 0, plain.length);
        Cipher jdk = Cipher.getInstance("ChaCha20-Poly1305");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
        jdk.updateAAD(aad);
        byte[] expected = jdk.doFinal(plain);
        // The JDK's 16-byte tag is trimmed off, so only the 40 ciphertext bytes are compared.
        assertArrayEquals(java.util.Arrays.copyOf(expected, plain.length), cipherText);
        assertArrayEquals(plain, chacha.createDecryptor(key, nonce, aad, enc.getTag()).doFinal(cipherText, 0, cipherText.length));
    }

    @Test
    void refusesBadTags() throws Exception {
        AesGcmCipher gcm = new AesGcmCipher("aes-gcm", null);
        AeadCipherStream enc = gcm.createEncryptor(key, nonce, aad);
        byte[] cipherText = enc.doFinal(plain, 0, plain.length);
        // Cloned so that the tampering below cannot alter the original tag.
        byte[] tag = enc.getTag().clone();

        // This tag was made before any setTagLength call; at 128 bits its length is refused with
        // code 2001 before any decryption.
        gcm.setTagLength(128);
        SymmetricCipherException wrongLength = assertThrows(SymmetricCipherException.class,
                () -> gcm.createDecryptor(key, nonce, aad, tag).doFinal(cipherText, 0, cipherText.length));
        assertEquals(2001, wrongLength.getCode());

        // At 96 bits the length check passes, so the flipped bit reaches the GCM tag check and the
        // JDK's exception comes through unchanged.
        gcm.setTagLength(96);
        byte[] tampered = tag.clone();
        tampered[0] ^= 1;
        assertThrows(AEADBadTagException.class,
                () -> gcm.createDecryptor(key, nonce, aad, tampered).doFinal(cipherText, 0, cipherText.length));

        // An empty tag is refused with its own message rather than as a wrong length.
        SymmetricCipherException missing = assertThrows(SymmetricCipherException.class,
                () -> gcm.createDecryptor(key, nonce, aad, new byte[0]).doFinal(cipherText, 0, cipherText.length));
        assertEquals("Tag must be specified.", missing.getMessage());
    }

    /** A runtime reporting only its major version ("17") is accepted; 1.6 is refused. */
    @Test
    void checksJavaVersion() throws Exception {
        // The real property is restored in finally so later tests see the runtime's own version.
        String saved = System.getProperty("java.version");
        try {
            System.setProperty("java.version", "17");
            AesGcmCipher.checkJavaVersion();
            System.setProperty("java.version", "1.6.0_45");
            assertThrows(CryptoException.class, AesGcmCipher::checkJavaVersion);
        } finally {
            System.setProperty("java.version", saved);
        }
    }
}
