package BrivoZo;

/**
 * An authenticated encrypt or decrypt stream. An encryptor produces the tag, a decryptor checks
 * the tag it was given; each implements the reset that fits it and gets the other from here.
 */
interface AeadCipherStream {
    int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;

    byte[] doFinal(byte[] input, int offset, int length) throws Exception;

    byte[] getTag();

    void setTag(byte[] tag);

    /** Restarts with a new nonce and AAD, keeping the current tag. */
    default void reset(byte[] iv, byte[] additionalData, int tagLength) throws CryptoException {
        reset(iv, additionalData, getTag(), tagLength);
    }

    /** Restarts with a new nonce, AAD and tag. */
    default void reset(byte[] iv, byte[] additionalData, byte[] tag, int tagLength) throws CryptoException {
        setTag(tag);
        reset(iv, additionalData, tagLength);
    }
}
