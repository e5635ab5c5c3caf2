/*
 * Wraps the JCE Cipher so AES-GCM, AES-CCM or ChaCha20-Poly1305 run as stream ciphers that the
 * block-cipher base classes can drive. The outer object holds the algorithm label, the provider,
 * the tag length and the last tag. createEncryptor and createDecryptor build an AES or "CHACHA"
 * key from that label and return an inner stream that shares the outer tag and tag length. Each
 * stream builds its javax.crypto.Cipher on the first update or doFinal and feeds the AAD once. It
 * drops the Cipher after doFinal, so the next message starts fresh with whatever nonce and AAD
 * reset supplied.
 */
package BrivoZo;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesGcmCipher extends SymmetricCipher {
    private String algorithm = null;
    /**
     * JCE provider name, or null to let Cipher.getInstance pick the default provider.
     */
    private String provider = null;

    /**
     * Encrypting side: output comes from Cipher.update and doFinal, not from the base class's
     * block loop, and the tag that doFinal produces is stored in the outer object's tag field.
     */
    class GcmEncryptor extends BlockCipherBase implements AeadCipherStream {
        private byte[] nonce = null;
        private byte[] aad = null;
        private Cipher cipher = null;
        private SecretKey key = null;
        private String cipherProvider = null;

        protected GcmEncryptor(SecretKey secretKey, byte[] iv, byte[] additionalData, int tagLength, int feedbackSize, String providerName)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, feedbackSize);
            this.streaming = true;
            this.aeadMode = true;
            this.tagRequired = true;
            this.key = secretKey;
            this.nonce = iv;
            this.aad = additionalData;
            this.cipherProvider = providerName;

            // The tag length lives on the outer object in bits, so every stream made from the same
            // AesGcmCipher reads and writes one shared value.
            AesGcmCipher.this.setTagLength(tagLength);

            // The Cipher is built on first use in updateCipher, once the nonce and AAD for the
            // message are known.
            this.cipher = null;
        }

        /**
         * Only stores the new nonce, AAD and tag length; they take effect when updateCipher next
         * builds a Cipher, which happens after finish has cleared the previous one.
         */
        @Override
        public void reset(byte[] iv, byte[] additionalData, int tagLength)
                throws CryptoException {
            this.nonce = iv;
            this.aad = additionalData;

            AesGcmCipher.this.setTagLength(tagLength);
        }

        /**
         * Data is not processed block by block here; it all goes through update and doFinal, so
         * this path throws.
         */
        @Override
        protected void processBlock() throws Exception {
            throw new CryptoException("Fips should not call encrypt.");
        }

        /**
         * Builds and initialises the Cipher on the first call of a message, then passes the bytes
         * through Cipher.update and returns how many bytes were written to output, which can be
         * fewer than inputLength if the provider holds some back.
         */
        protected int updateCipher(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
                throws Exception {
            if (this.cipher == null) {
                String transformation = "AES/GCM/NoPadding";
                String specClassName = "javax.crypto.spec.GCMParameterSpec";

                // Only the transformation changes for "aes-ccm"; the parameter spec class is the
                // same for both modes. A key labelled "CHACHA" takes ChaCha20-Poly1305, whose
                // parameter is the nonce alone.
                if (AesGcmCipher.this.algorithm.equals("aes-ccm")) {
                    transformation = "AES/CCM/NoPadding";
                    specClassName = "javax.crypto.spec.GCMParameterSpec";
                } else if (this.key.getAlgorithm().equals("CHACHA")) {
                    transformation = "ChaCha20-Poly1305";
                }

                if (this.cipherProvider == null) {
                    this.cipher = Cipher.getInstance(transformation);
                } else {
                    this.cipher = Cipher.getInstance(transformation, this.cipherProvider);
                }

                // The parameter spec and updateAAD are reached by reflection so the class still loads on old runtimes.
                Object parameterSpec = transformation.startsWith("ChaCha") ? new IvParameterSpec(this.nonce) : Class.forName(specClassName).getConstructor(new Class[]{Integer.TYPE, byte[].class}).newInstance(
                        new Object[]{Integer.valueOf(AesGcmCipher.this.getTagLength()), this.nonce});

                // The tag length is passed in bits.
                this.cipher.init(Cipher.ENCRYPT_MODE, this.key, (AlgorithmParameterSpec) parameterSpec);

                // GCM needs the AAD before any payload, so it is supplied right after init and
                // only once per message.
                Cipher.class.getMethod("updateAAD", new Class[]{byte[].class}).invoke(this.cipher, new Object[]{this.aad});
            }

            return this.cipher.update(input, inputOffset, inputLength, output, outputOffset);
        }

        /**
         * Encrypts the last bytes, returns all remaining ciphertext and stores the tag on the
         * outer object; outputLength adds to the input whatever an earlier update left inside the
         * Cipher, measured as its output size for zero more bytes minus the tag.
         */
        protected byte[] finish(byte[] input, int offset, int length)
                throws Exception {
            if (offset + length > input.length) {
                throw new Exception("Offset and length combination goes beyond bounds of array.");
            }

            // The output is sized to the input and the bytes an earlier update left buffered,
            // because the ciphertext is as long as the plaintext. Whatever update did not write
            // comes back from doFinal.
            int outputLength = length + (this.cipher == null ? 0 : this.cipher.getOutputSize(0) - AesGcmCipher.this.getTagLength() / 8);
            byte[] output = new byte[outputLength];

            int processed = updateCipher(input, offset, length, output, 0);

            // doFinal returns any ciphertext the Cipher held back, followed by the tag.
            AesGcmCipher.this.tag = this.cipher.doFinal();

            // With the Cipher cleared, the next update starts a new message using the current
            // nonce and AAD.
            this.cipher = null;

            // The doFinal bytes beyond the tag must exactly fill the part of output that update
            // left empty. Example: with a 96-bit tag (12 bytes), 20 input bytes and 16 written by
            // update, doFinal must return 16 bytes: 4 of ciphertext and 12 of tag.
            if ((AesGcmCipher.this.tag.length - AesGcmCipher.this.getTagLength() / 8) != outputLength - processed) {
                throw new Exception("Tag size invalid.");
            }

            // doFinal returns the remaining ciphertext followed by the tag; split them apart.
            if (processed < outputLength) {
                // Copies the leading ciphertext bytes of the doFinal result into the tail of
                // output.
                System.arraycopy(AesGcmCipher.this.tag, 0, output, processed, outputLength - processed);

                // Keeps only the trailing tag bytes in the shared field; in the example above,
                // bytes 4 to 15 of the 16.
                AesGcmCipher.this.tag = StringUtils.copyRange(AesGcmCipher.this.tag, outputLength - processed, AesGcmCipher.this.tag.length - (outputLength - processed));
            }

            return output;
        }

        @Override
        public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
                throws Exception {
            return updateCipher(input, inputOffset, inputLength, output, outputOffset);
        }

        @Override
        public byte[] doFinal(byte[] input, int offset, int length)
                throws Exception {
            return finish(input, offset, length);
        }

        @Override
        public byte[] getTag() {
            // Returns the tag from the last finish; it is shared with any other stream of this
            // AesGcmCipher.
            return AesGcmCipher.this.tag;
        }

        @Override
        public void setTag(byte[] tag) {
        }
    }

    /**
     * Decrypting side: the expected tag is held on the outer object and handed to doFinal as the
     * last ciphertext bytes, so the JCE checks it while finishing.
     */
    class GcmDecryptor extends BlockCipherBase implements AeadCipherStream {
        private byte[] nonce = null;
        private byte[] aad = null;
        private Cipher cipher = null;
        private SecretKey key = null;
        private String cipherProvider = null;

        protected GcmDecryptor(SecretKey secretKey, byte[] iv, byte[] additionalData, byte[] tag, int tagLength, int feedbackSize, String providerName)
                throws CryptoException {
            super(iv, 16, 16, 1, 1, feedbackSize);
            this.streaming = true;
            this.aeadMode = true;
            this.tagRequired = true;
            this.key = secretKey;
            this.nonce = iv;
            this.aad = additionalData;

            // Stored on the outer object, where finish reads it and getTag returns it.
            AesGcmCipher.this.tag = tag;
            this.cipherProvider = providerName;

            AesGcmCipher.this.setTagLength(tagLength);

            this.cipher = null;
        }

        /**
         * Replaces the nonce, AAD, expected tag and tag length for the next message; like the
         * encryptor's reset, it leaves any Cipher already built untouched.
         */
        @Override
        public void reset(byte[] iv, byte[] additionalData, byte[] tag, int tagLength)
                throws CryptoException {
            this.nonce = iv;
            this.aad = additionalData;
            AesGcmCipher.this.tag = tag;
            AesGcmCipher.this.setTagLength(tagLength);
        }

        @Override
        protected void processBlock() throws Exception {
            throw new CryptoException("Fips should not call decrypt.");
        }

        /**
         * Same lazy setup as the encryptor, but the Cipher is initialised for decryption; it
         * returns the plaintext bytes that update released, which can be fewer than the input.
         */
        protected int updateCipher(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
                throws Exception {
            if (this.cipher == null) {
                String transformation = "AES/GCM/NoPadding";
                String specClassName = "javax.crypto.spec.GCMParameterSpec";

                if (AesGcmCipher.this.algorithm.equals("aes-ccm")) {
                    transformation = "AES/CCM/NoPadding";
                    specClassName = "javax.crypto.spec.GCMParameterSpec";
                } else if (this.key.getAlgorithm().equals("CHACHA")) {
                    transformation = "ChaCha20-Poly1305";
                }

                if (this.cipherProvider == null) {
                    this.cipher = Cipher.getInstance(transformation);
                } else {
                    this.cipher = Cipher.getInstance(transformation, this.cipherProvider);
                }

                // The parameter spec and updateAAD are reached by reflection so the class still loads on old runtimes.
                Object parameterSpec = transformation.startsWith("ChaCha") ? new IvParameterSpec(this.nonce) : Class.forName(specClassName).getConstructor(new Class[]{Integer.TYPE, byte[].class}).newInstance(
                        new Object[]{Integer.valueOf(AesGcmCipher.this.getTagLength()), this.nonce});

                this.cipher.init(Cipher.DECRYPT_MODE, this.key, (AlgorithmParameterSpec) parameterSpec);

                Cipher.class.getMethod("updateAAD", new Class[]{byte[].class}).invoke(this.cipher, new Object[]{this.aad});
            }

            return this.cipher.update(input, inputOffset, inputLength, output, outputOffset);
        }

        /**
         * Decrypts the final bytes, verifies the tag, and returns the plaintext from update joined
         * with the plaintext from doFinal.
         */
        protected byte[] finish(byte[] input, int offset, int length)
                throws Exception {
            if (offset + length > input.length) {
                throw new Exception("Offset and length combination goes beyond bounds of array.");
            }

            // An empty tag is refused unless the tag length is zero.
            if ((AesGcmCipher.this.tag.length <= 0) && (AesGcmCipher.this.getTagLength() != 0)) {
                throw new SymmetricCipherException(
                        "Tag must be specified.");
            }

            String message = "Failed to decrypt: invalid cipher/tag.";

            // The stored tag must be exactly tagLength/8 bytes, for example 12 bytes for the
            // default 96 bits; any other size fails with code 2001 before the Cipher is built.
            if (AesGcmCipher.this.getTagLength() / 8 != AesGcmCipher.this.tag.length) {
                throw new SymmetricCipherException(2001, message);
            }

            byte[] buffer = new byte[length];

            int processed = updateCipher(input, offset, length, buffer, 0);

            // Passing the tag as the final input makes doFinal check it; on a mismatch doFinal
            // throws instead of returning plaintext.
            byte[] remainder = this.cipher.doFinal(AesGcmCipher.this.tag);

            // Clearing the Cipher makes the next message build a fresh one.
            this.cipher = null;

            // When update released nothing, doFinal's output is already the whole plaintext.
            if (processed == 0) {
                return remainder;
            }

            // Joins update's output and doFinal's output, in that order.
            byte[] result = new byte[processed + remainder.length];

            System.arraycopy(buffer, 0, result, 0, processed);

            System.arraycopy(remainder, 0, result, processed, remainder.length);

            return result;
        }

        @Override
        public byte[] doFinal(byte[] input, int offset, int length)
                throws Exception {
            return finish(input, offset, length);
        }

        @Override
        public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
                throws Exception {
            return updateCipher(input, inputOffset, inputLength, output, outputOffset);
        }

        @Override
        public byte[] getTag() {
            return AesGcmCipher.this.tag;
        }

        @Override
        public void setTag(byte[] tag) {
            // Lets the caller set the expected tag after creation, before finish reads it.
            AesGcmCipher.this.tag = tag;
        }
    }

    /**
     * Defaults are a 256-bit key, a 128-bit block and feedback size, and a 96-bit tag; the ranges
     * give key sizes from 128 to 256 bits and tag sizes from 96 to 128 bits.
     */
    public AesGcmCipher(String algorithm, String provider)
            throws CryptoException {
        blockSizes = new KeySizeRange[]{new KeySizeRange(128, 128, 0)};

        keySizes = new KeySizeRange[]{new KeySizeRange(128, 256, 8)};

        tagSizes = new KeySizeRange[]{new KeySizeRange(96, 128, 8)};

        keySize = 256;
        blockSize = 128;
        feedbackSize = 128;
        this.algorithm = algorithm;
        this.provider = provider;

        setTagLength(96);
    }

    @Override
    public void generateKey() throws CryptoException {
        // keySize is in bits, so the default of 256 yields 32 random bytes.
        setKey(SecureRandomBytes.generateKey(this.keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException {
        // Twelve random bytes (96 bits), the standard GCM nonce length.
        setIv(SecureRandomBytes.generate(12));
    }

    @Override
    public AeadCipherStream createEncryptor(byte[] keyBytes, byte[] iv, byte[] additionalData) throws CryptoException {
        SecretKeySpec keySpec = null;

        // Throws on Java 6 and earlier before any key is built.
        checkJavaVersion();

        // Any label other than these three gives a key labelled CHACHA, which updateCipher turns
        // into ChaCha20-Poly1305.
        if ((this.algorithm.equals("aesgcm")) || (this.algorithm.equals("aes-gcm")) || (this.algorithm.equals("aes-ccm")))
            keySpec = new SecretKeySpec(keyBytes, "AES");
        else {
            keySpec = new SecretKeySpec(keyBytes, "CHACHA");
        }

        // Passes the current tag length, so the new stream sets the same value again on the outer
        // object.
        return new GcmEncryptor(keySpec, iv, additionalData, getTagLength(), this.feedbackSize, this.provider);
    }

    @Override
    public AeadCipherStream createDecryptor(byte[] keyBytes, byte[] iv, byte[] additionalData, byte[] tag) throws CryptoException {
        SecretKeySpec keySpec = null;

        checkJavaVersion();

        if ((this.algorithm.equals("aesgcm")) || (this.algorithm.equals("aes-gcm")) || (this.algorithm.equals("aes-ccm")))
            keySpec = new SecretKeySpec(keyBytes, "AES");
        else {
            keySpec = new SecretKeySpec(keyBytes, "CHACHA");
        }

        return new GcmDecryptor(keySpec, iv, additionalData, tag, getTagLength(), this.feedbackSize, this.provider);
    }

    /**
     * Reads java.version and throws when the major release is 6 or lower. Examples: "1.8.0_292"
     * loses its "1." prefix, is cut at the dot and gives 8; "17.0.2" gives 17; "11-ea" has no dot,
     * is cut at the dash and gives 11; "1.6.0" gives 6 and throws.
     */
    public static void checkJavaVersion() throws CryptoException {
        String version = System.getProperty("java.version");

        // Older runtimes report their version as "1.x".
        if (version.startsWith("1.")) {
            version = StringUtils.substring(version, 2);
        }

        int dotIndex = version.indexOf('.');

        int dashIndex = version.indexOf('-');

        int end = version.length();

        if (dotIndex > -1)
            end = dotIndex;
        else if (dashIndex > -1) {
            end = dashIndex;
        }

        // A version with no digits before its first dot or dash makes parseInt throw
        // NumberFormatException.
        int major = Integer.parseInt(version.substring(0, end));

        if (major <= 6) {
            throw new CryptoException("AEAD cipher only support after Java SE 7.");
        }
    }
}
