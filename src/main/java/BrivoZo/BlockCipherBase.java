package BrivoZo;

import java.util.Arrays;

/**
 * Runs a block cipher over data block by block. A subclass sets up its key, then sets keyReady and
 * stateReady; processBlock transforms {@code block} in place. Modes: 1 ECB encrypt, 2 CBC encrypt,
 * 3 ECB decrypt, 4 CBC decrypt. Padding: 2 is PKCS#7, any other value is none. Streaming (AEAD)
 * subclasses replace update and doFinal.
 */
abstract class BlockCipherBase {
    protected boolean keyReady = false;
    protected boolean stateReady = false;
    protected boolean streaming = false;
    protected boolean aeadMode = false;
    protected boolean tagRequired = false;
    protected int mode;
    protected byte[] block;
    private final int blockSize;
    private final int padding;
    private final byte[] iv;
    private byte[] chain;
    private byte[] pending = new byte[0];

    /**
     * The IV is cut or zero-filled to ivSize bytes. The feedback size (bits) belongs to feedback
     * modes, which this engine does not run.
     */
    protected BlockCipherBase(byte[] iv, int blockSize, int ivSize, int mode, int padding, int feedbackSize) {
        this.iv = Arrays.copyOf(iv == null ? new byte[0] : iv, ivSize);
        this.blockSize = blockSize;
        this.mode = mode;
        this.padding = padding;
        this.block = new byte[blockSize];
        this.chain = this.iv.clone();
    }

    protected abstract void processBlock() throws Exception;

    /**
     * Processes the whole blocks of the buffered and given data into output and returns their
     * length. When decrypting with padding, the last whole block is held back for doFinal.
     */
    public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception {
        if (!keyReady || !stateReady) {
            throw new CryptoException("Cipher key or state is not set.");
        }
        byte[] data = Arrays.copyOf(pending, pending.length + inputLength);
        System.arraycopy(input, inputOffset, data, pending.length, inputLength);
        int count = data.length / blockSize * blockSize;
        if (mode >= 3 && padding == 2 && count == data.length && count > 0) {
            count -= blockSize;
        }
        for (int i = 0; i < count; i += blockSize) {
            runBlock(data, i, output, outputOffset + i);
        }
        pending = Arrays.copyOfRange(data, count, data.length);
        return count;
    }

    /**
     * Processes the buffered and given data to the end, adding or removing padding, and restarts
     * the chain from the IV.
     */
    public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
        byte[] output = new byte[pending.length + length + blockSize];
        int count = update(input, offset, length, output, 0);
        byte[] rest = pending;
        pending = new byte[0];
        boolean decrypt = mode >= 3;
        if (!decrypt && padding == 2) {
            int pad = blockSize - rest.length;
            rest = Arrays.copyOf(rest, blockSize);
            Arrays.fill(rest, blockSize - pad, blockSize, (byte) pad);
        }
        if (rest.length % blockSize != 0 || (decrypt && padding == 2 && rest.length == 0)) {
            throw new CryptoException("Data length is not a multiple of the block size.");
        }
        for (int i = 0; i < rest.length; i += blockSize) {
            runBlock(rest, i, output, count + i);
        }
        count += rest.length;
        if (decrypt && padding == 2) {
            int pad = output[count - 1] & 0xff;
            if (pad < 1 || pad > blockSize) {
                throw new CryptoException("Invalid padding.");
            }
            count -= pad;
        }
        chain = iv.clone();
        return Arrays.copyOf(output, count);
    }

    /** Runs one block through processBlock, chaining it in CBC modes. */
    private void runBlock(byte[] source, int from, byte[] target, int to) throws Exception {
        System.arraycopy(source, from, block, 0, blockSize);
        byte[] input = block.clone();
        if (mode == 2) {
            mixChain();
        }
        processBlock();
        if (mode == 4) {
            mixChain();
            chain = input;
        } else if (mode == 2) {
            chain = block.clone();
        }
        System.arraycopy(block, 0, target, to, blockSize);
    }

    private void mixChain() {
        for (int i = 0; i < blockSize; i++) {
            block[i] ^= chain[i];
        }
    }
}
