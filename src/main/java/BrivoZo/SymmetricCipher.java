package BrivoZo;

/**
 * Base of the symmetric ciphers: key and IV, the allowed key, block and tag sizes (bits), and the
 * AEAD tag with its length in bits.
 */
abstract class SymmetricCipher {
    protected KeySizeRange[] keySizes;
    protected KeySizeRange[] blockSizes;
    protected KeySizeRange[] tagSizes;
    protected int keySize;
    protected int blockSize;
    protected int feedbackSize;
    protected byte[] key;
    protected byte[] iv;
    protected byte[] tag;
    private int tagLength;

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public int getTagLength() {
        return tagLength;
    }

    public void setTagLength(int tagLength) {
        this.tagLength = tagLength;
    }

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIv() throws CryptoException;

    public abstract AeadCipherStream createEncryptor(byte[] key, byte[] iv, byte[] additionalData) throws CryptoException;

    public abstract AeadCipherStream createDecryptor(byte[] key, byte[] iv, byte[] additionalData, byte[] tag) throws CryptoException;
}
